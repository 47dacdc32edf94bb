/*
 * Declares an empty AppManager with an empty companion, holding no state.
 */
package com.mibevan.truyencv.manager

class AppManager() {
    companion object{
    }
}
