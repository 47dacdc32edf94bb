/*
 * An empty ViewModel with no state, used by BlankFragment.
 */
package com.mibevan.truyencv.ui.blank

import androidx.lifecycle.ViewModel

class BlankViewModel : ViewModel()
