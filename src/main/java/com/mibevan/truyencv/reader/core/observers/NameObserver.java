/*
 * Marker interface that declares no methods, so implementing it requires nothing.
 */
package com.mibevan.truyencv.reader.core.observers;

public interface NameObserver{
}
