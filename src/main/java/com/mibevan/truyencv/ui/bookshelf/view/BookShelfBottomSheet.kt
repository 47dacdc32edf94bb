/*
 * Shows a bottom sheet with a title, a message and two tappable cards, all built from constructor
 * values rather than fragment arguments. onCreate closes the sheet when no delegate is set.
 * onCreateDialog then attaches a BookShelfShowListener to the dialog. onCreateView inflates the
 * binding, fills in the text and gives each card a BookShelfClickListener that holds this sheet
 * and an index.
 */
package com.mibevan.truyencv.ui.bookshelf.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mibevan.truyencv.databinding.AaLcBookshelfBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import listeners.BookShelfClickListener
import listeners.BookShelfShowListener

// The defaults give the no-argument constructor that the system makes a shown sheet again with
// after a rotation; such a sheet has no book and closes in onCreate.
class BookShelfBottomSheet(val title: String? = null, val subtitle: String? = null, val message: String? = null, val handler: BookShelfBottomSheetDelegate? = null) : BottomSheetDialogFragment() {
    /**
     * Set only in onCreateView, so reading it before the view exists throws.
     */
    lateinit var binding: AaLcBookshelfBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (handler == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(BookShelfShowListener(this))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AaLcBookshelfBinding.inflate(inflater, container, false)
        binding.title.text = title
        binding.titleText.text = message
        // cardSecond gets index 0 and cardFirst gets index 1, so each index follows this wiring
        // rather than the order of the card names.
        binding.cardSecond.setOnClickListener(BookShelfClickListener(this, 0))
        binding.cardFirst.setOnClickListener(BookShelfClickListener(this, 1))
        return binding.root
    }

    companion object {
        const val DEFAULT_ARG = 0
    }
}
