/*
 * Hosts the main screen, a two-page ViewPager2 that holds the bookshelf and the file-transfer
 * page, switched only through the bottom navigation. On creation it asks for the notification
 * permission on Android 13 and later, and it checks in the background for a download to resume.
 * When launched with a data URI, it copies that content into a cache file, loads it as a book and
 * opens it. Otherwise it reopens the last book saved in preferences. Database and file loading run
 * on the io scheduler, and results come back on the main thread.
 */
package com.mibevan.truyencv.activities.main

import android.Manifest
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleRegistry
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mibevan.truyencv.R
import com.mibevan.truyencv.databinding.AaActivityMainBinding
import com.mibevan.truyencv.reader.Reader
import com.mibevan.truyencv.reader.core.BookDataSource
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity
import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity
import com.mibevan.truyencv.reader.core.prefs.BookConfigPrefs
import com.mibevan.truyencv.ui.bookshelf.BookshelfFragment
import com.mibevan.truyencv.ui.filetransfer.FileTransferFragment
import com.google.android.material.navigation.NavigationBarView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * Page index of the bookshelf, shared by the navigation listener and the adapter.
         */
        const val DEFAULT_ZERO = 0
    }
    lateinit var binding: AaActivityMainBinding
    /**
     * Matched against the code passed back to onRequestPermissionsResult.
     */
    val requestCode: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AaActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Every branch returns true, so the tapped item is shown as selected; an unknown id leaves
        // the page unchanged.
        binding.bottomNavigation.setOnItemSelectedListener(NavigationBarView.OnItemSelectedListener {
            when (it.itemId) {
                R.id.bookshelf -> {
                    binding.viewPager.currentItem = DEFAULT_ZERO
                    return@OnItemSelectedListener true
                }
                R.id.fileTransfer -> {
                    binding.viewPager.currentItem = 1
                    return@OnItemSelectedListener true
                }
                else -> return@OnItemSelectedListener true
            }
        })
        val fragmentAdapter = MainPageAdapter(supportFragmentManager, lifecycle as LifecycleRegistry)
        binding.viewPager.adapter = fragmentAdapter
        // A limit of 5 is above the two pages, so both fragments stay alive once they are created.
        binding.viewPager.offscreenPageLimit = 5
        // Swiping is disabled, so pages change only through the bottom navigation.
        binding.viewPager.isUserInputEnabled = false

        // POST_NOTIFICATIONS became a runtime permission in API 33 (TIRAMISU).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat
                        .requestPermissions(
                            this,
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            requestCode
                        )
                }
            }
        }

        // Start-up step: a download that was cut off (still marked running) or is queued is taken
        // up again when the download service is not running.
        Maybe.fromCallable<DownloadEntity> {
            val downloadDao = BookDataSource.getInstance().downloadDao
            // Status 1 is tried first and status 3 after it. If both lookups are null,
            // fromCallable completes empty, so no service start happens.
            downloadDao.getDownload(1) ?: downloadDao.getDownload(3)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CheckAndResumeDownloadAccept(), CheckAndResumeDownloadError())

        val intent = intent
        val data = intent.data

        if (data != null) {
            // Copy the file to the cache directory, then read from there.
            var fileName: String? = null

            // Only content URIs are queried for a display name; other schemes, or a failed query,
            // fall through to the URI path.
            if (data.scheme == ContentResolver.SCHEME_CONTENT) {
                val cursor: Cursor? =
                    contentResolver.query(data, null, null, null, null)

                cursor.use {
                    if (cursor != null && cursor.moveToFirst()) {
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // If DISPLAY_NAME is absent, column 0 is read instead, and any directory
                        // part of the name is dropped.
                        fileName = cursor.getString(if (index >= 0) index else 0)
                            ?.substringAfterLast('/')
                    }
                }
            }

            if (fileName == null) {
                // This throws for a URI that has no path.
                val fileNameWithPath = data.path!!
                val splash = fileNameWithPath.lastIndexOf('/')
                fileName = if (splash != -1) {
                    fileNameWithPath.substring(splash + 1)
                } else {
                    fileNameWithPath
                }

                fileName = fileName.replace("[^A-Za-z0-9 ]", "")
            }

            // Keeps the name's own ".epub" or ".txt" as the suffix, else adds ".epub": "book.epub"
            // and "book" give "book<digits>.epub", "tales.txt" gives "tales<digits>.txt".
            val extension = listOf(".epub", ".txt").firstOrNull { fileName!!.endsWith(it) } ?: ".epub"

            // createTempFile inserts random digits between prefix and suffix. A prefix shorter
            // than the three characters it requires is padded.
            val temp =
                File.createTempFile(fileName!!.removeSuffix(extension).padEnd(3, '_'), extension, cacheDir)

            // If the input stream cannot be opened, the temp file stays empty and is still passed
            // on to be loaded.
            FileOutputStream(temp).use { output ->
                contentResolver.openInputStream(data)
                    ?.use { input -> input.copyTo(output) }
            }

            // The loaded book is opened by its type and its id or path, which is the same call the
            // last-book path makes.
            BookDataSource.getInstance().loadBook(temp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Reader.openBook(it.bookType, this,
                        it.bookIdOrPath)
                }, {
                    // errors are ignored
                })
        } else {
            // Start-up step: the book still marked as open (the reader was not closed through its
            // own exits) is opened again.
            Maybe.fromCallable<BookEntity> {
                // An empty or missing id means there is no last book, so the Maybe completes empty
                // and nothing is opened.
                val lastBookId = BookConfigPrefs.getInstance().prefs.getString("last.book.id", "")
                if (lastBookId.isNullOrEmpty()) null else BookDataSource.getInstance().bookDao.getBook(lastBookId)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SetupLastReadingAccept(this), SetupLastReadingError())
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode && grantResults.isNotEmpty()) {
            val ret = grantResults[0]
        }
    }

    override fun onResume() {
        super.onResume()
    }

    class MainPageAdapter(fragmentManager: FragmentManager,
                          lifecycle: LifecycleRegistry
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Position 1 is the file-transfer page; every other position gives the bookshelf.
         */
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                1 -> {
                    FileTransferFragment()
                }
                DEFAULT_ZERO -> BookshelfFragment()
                else -> BookshelfFragment()
            }
        }

        override fun getItemCount(): Int {
            // Two pages, one for each navigation item handled in onCreate.
            return 2
        }
    }
}
