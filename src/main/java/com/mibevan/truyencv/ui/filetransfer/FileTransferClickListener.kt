/*
 * Handles taps on the file-transfer screen by action code. Code 0 opens a chooser for EPUB content
 * through the fragment's result launcher. Code 1 flips the stored SHOW_APP_MESSAGE_1 flag and
 * updates the warning views to match. Code 2 opens a tutorial video, and any other code opens a
 * second video. Action 1 needs the fragment's binding to be inflated first.
 */
package com.mibevan.truyencv.ui.filetransfer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.mibevan.truyencv.R
import com.mibevan.truyencv.reader.Reader

class FileTransferClickListener(private val fragment: FileTransferFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            ACTION_IMPORT -> {
                val intent =
                    Intent().setType("application/epub+zip").setAction(Intent.ACTION_GET_CONTENT)
                fragment.resultLauncher.launch(Intent.createChooser(intent, "Select a file"))
            }
            ACTION_TOGGLE_WARNING -> {
                // The flag defaults to true when it is absent, so the first tap stores false and
                // hides the warning text.
                val newVal = !Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).getBoolean("SHOW_APP_MESSAGE_1", true)
                Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).edit().putBoolean("SHOW_APP_MESSAGE_1", newVal).apply()
                // apply() updates the in-memory preferences at once, so this read already sees
                // newVal.
                if(Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).getBoolean("SHOW_APP_MESSAGE_1", true)){
                    fragment.binding.warningTitle.setText(R.string.widget_filetransfer_fragment_warning)
                    fragment.binding.warningText.visibility = View.VISIBLE
                } else {
                    fragment.binding.warningTitle.setText(R.string.widget_filetransfer_fragment_warning_toggle)
                    fragment.binding.warningText.visibility = View.GONE
                }
            }
            ACTION_FILE_TUTORIAL -> {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/8VrEZGA3xSo")))
            }
            else -> {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/y_waSr80a1c")))
            }
        }
    }

    companion object {
        /**
         * The codes are not declared in numeric order, and 3 has no constant, so it reaches the
         * else branch.
         */
        const val ACTION_IMPORT = 0
        const val ACTION_FILE_TUTORIAL = 2
        const val ACTION_TOGGLE_WARNING = 1
    }
}
