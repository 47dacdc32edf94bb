/*
 * Shows the blank_fragment layout. onCreateView gets a BlankViewModel scoped to this fragment and
 * inflates the layout without attaching it to the container.
 */
package com.mibevan.truyencv.ui.blank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mibevan.truyencv.R

class BlankFragment : Fragment() {

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModel = ViewModelProvider(this).get(BlankViewModel::class.java)
        val view = inflater.inflate(R.layout.blank_fragment, container, false)
            ?: throw NullPointerException("rootView")
        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        return view as ConstraintLayout
    }
}
