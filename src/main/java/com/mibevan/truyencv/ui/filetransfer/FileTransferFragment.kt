/*
 * Lets the user pick a book file, copies it into the cache directory and opens it in the reader.
 * resultLauncher is registered as a field, and FileTransferClickListener launches it. Its callback
 * works out a file name and writes a temp file. It then hands the file to BookDataSource on an IO
 * thread and opens the book on the main thread. onCreateView builds the screen, sets the warning
 * from the same preference the listener toggles, and wires four buttons by action code.
 */
package com.mibevan.truyencv.ui.filetransfer

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mibevan.truyencv.R
import com.mibevan.truyencv.databinding.AaFragmentFiletransferBinding
import com.mibevan.truyencv.reader.Reader
import com.mibevan.truyencv.reader.core.BookDataSource
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

class FileTransferFragment : Fragment() {

    /**
     * Registered during construction, because registering after the fragment is created throws.
     * The callback does nothing when the pick is cancelled or no URI came back.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            uri?.let { clone ->
                val contentResolver = requireActivity().contentResolver
                val dest = requireActivity().cacheDir
                // For content URIs the name comes from the DISPLAY_NAME column, or from column 0
                // when that column is absent. A null cursor, an empty cursor or a non-content URI
                // falls back to the path below.
                val fileName = if (clone.scheme == ContentResolver.SCHEME_CONTENT) {
                    requireActivity().contentResolver.query(clone, null, null, null, null)?.use {
                        if (it.moveToFirst()) {
                            val nameIndex: Int = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            it.getString(if (nameIndex < 0) 0 else nameIndex)
                        } else {
                            null
                        }
                    }
                } else {
                    null
                } ?: clone.path!!.let {
                    var result = it
                    val cut = result.lastIndexOf('/')
                    if (cut != -1) {
                        result = result.substring(cut + 1)
                    }
                    result.replace("[^A-Za-z0-9 ]", "")
                }

                val outStream: FileOutputStream
                // createTempFile needs a prefix of at least three characters and appends random
                // digits, so importing the same name again does not collide. The name's own ".epub"
                // or ".txt" stays its suffix, else ".epub" is added.
                val extension = listOf(".epub", ".txt").firstOrNull { fileName.endsWith(it) } ?: ".epub"
                // For example, "ab.txt" gives prefix "ab_" and suffix ".txt", while "novel" gives
                // prefix "novel" and suffix ".epub".
                val fileTemp = File.createTempFile(
                    fileName.removeSuffix(extension).padEnd(3, '_'),
                    extension,
                    dest
                ).also {
                    // A val may be assigned here because also runs its lambda exactly once in
                    // place.
                    outStream = FileOutputStream(it)
                }
                // use closes the output even if copying throws. A null input stream leaves an
                // empty file, which is still passed on for import.
                outStream.use { output ->
                    val inputStream = contentResolver.openInputStream(clone)
                    inputStream?.use { it.copyTo(output) }
                }
                // The same code 3 goes to both the insert and openBook. The success value's
                // bookIdOrPath names the book to open.
                BookDataSource.getInstance()
                    .insertOldBookToDatabaseFile(3, fileTemp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        Reader.openBook(
                            3,
                            requireActivity(),
                            it.bookIdOrPath
                        )
                    }, {
                        // Import failures are ignored
                    })
            }
        }
    }

    /**
     * Assigned in onCreateView. The toggle action in FileTransferClickListener also writes to its
     * warning views.
     */
    lateinit var binding: AaFragmentFiletransferBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ViewModelProvider(this).get(FileTransferViewModel::class.java)
        binding = AaFragmentFiletransferBinding.inflate(inflater, container, false)
        binding.importFile.setOnClickListener(FileTransferClickListener(this, FileTransferClickListener.ACTION_IMPORT))
        // Uses the same preference file and key that action 1 toggles, with default true, so the
        // warning shows until it is first toggled off.
        val showMessageLoadFile = Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).getBoolean("SHOW_APP_MESSAGE_1", true)

        if(showMessageLoadFile){
            binding.warningTitle.setText(R.string.widget_filetransfer_fragment_warning)
            binding.warningText.visibility = View.VISIBLE
        } else {
            binding.warningTitle.setText(R.string.widget_filetransfer_fragment_warning_toggle)
            binding.warningText.visibility = View.GONE
        }
        binding.warningTitle.setOnClickListener(FileTransferClickListener(this, FileTransferClickListener.ACTION_TOGGLE_WARNING))
        binding.loadFileTutorial.setOnClickListener(FileTransferClickListener(this, FileTransferClickListener.ACTION_FILE_TUTORIAL))
        // 3 has no named constant and lands in the listener's else branch.
        binding.openFileSourceWeb.setOnClickListener(FileTransferClickListener(this, 3))
        return binding.root
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
