/*
 * Shows the saved books in a grid, opens a book on tap and offers deletion on long press through a
 * bottom sheet and a confirmation dialog. The view model's novels LiveData feeds the adapter and
 * also toggles the empty-state image. On the first launch after install, a bundled epub is chosen
 * by device language, copied from assets to the cache, and passed with BookDataSource to a
 * ReaderTask on an IO thread; the list reloads after that. onNovelClick and
 * fullScreenContentCallback share pendingBookPath and pendingPosition. The click stores them
 * before showing a loaded ad, and the callback opens that book when the ad closes or fails to
 * show.
 */
package com.mibevan.truyencv.ui.bookshelf

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.mibevan.truyencv.databinding.AaFragmentBookshelfBinding
import com.mibevan.truyencv.reader.Reader
import com.mibevan.truyencv.reader.core.BookDataSource
import com.mibevan.truyencv.reader.core.utils.BookUtils
import com.mibevan.truyencv.ui.bookshelf.view.BookShelfBottomSheet
import com.mibevan.truyencv.ui.bookshelf.view.BookShelfBottomSheetDelegate
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.Locale

class BookshelfFragment : Fragment(), BookShelfBottomSheetDelegate,BookShelfAdapterHandler{
    private lateinit var viewModel: BookshelfViewModel
    private lateinit var binding: AaFragmentBookshelfBinding
    // a top level reference to bottomsheet
    private var bottomSheet: BookShelfBottomSheet? = null
    /**
     * Set by onNovelClick before an ad shows. It is set to empty when a book opens without an ad,
     * and both ad callbacks skip an empty value.
     */
    private var pendingBookPath:String?=null
    /**
     * Passed as the first argument of Reader.openBook, where it holds the tapped novel's bookType
     * rather than a list position.
     */
    private var pendingPosition:Int=1
    private var firstResume:Boolean=true
    /**
     * Filled by BookshelfInterstitialLoadCallback when an ad loads. While it is non-null,
     * onNovelClick shows the ad and defers opening the book.
     */
    var interstitialAd: InterstitialAd?=null
    /**
     * When onAdDismissedFullScreenContent runs, the ad reference is dropped so the next click
     * cannot show it again, and the book saved by onNovelClick is opened.
     */
    val fullScreenContentCallback:FullScreenContentCallback=object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            interstitialAd = null
            pendingBookPath?.let {
                if (it != ""){
                    Reader.openBook(pendingPosition,requireContext(), pendingBookPath!!)
                }
            }

        }

        // Follows the same path as dismissal, so a tap still opens its book when the ad cannot be
        // shown.
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            interstitialAd = null
            pendingBookPath?.let {
                if (it != ""){
                    Reader.openBook(pendingPosition,requireContext(), it)
                }
            }
        }

        override fun onAdShowedFullScreenContent() {
        }

    }
    private var adapter: BookShelfAdapter? = null
    companion object {
        const val DEFAULT_VALUE=0
        /**
         * Copies the asset into cacheDir and returns the cached file. A file that already exists
         * under that name is returned without being copied again.
         */
        private fun copyAssetToCache(context: Context, fileName: String): File {
            val cachedFile = File(context.cacheDir, fileName)
            if (!cachedFile.exists()) {
                cachedFile.outputStream().use { outputStream ->
                    context.assets.open(fileName).use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
            }
            return cachedFile
        }
    }
    /**
     * Empty or null novels give a size of 0, so nothing opens. Otherwise the novel's name, id and
     * author fill a new bottom sheet.
     */
    override fun onNovelLongClick(novelPosition: Int) {
        val size=viewModel.novels.value?.size?:0
        if (novelPosition<size){
            val novel=viewModel.novels.value!![novelPosition]
            val novelName=novel.name
            val novelID=novel.bookIdOrPath
            val bookAuthor=novel.author
            // The sheet is kept in bottomSheet so both delegate callbacks can dismiss it.
            bottomSheet= BookShelfBottomSheet(novelName,novelID,bookAuthor,this)
            bottomSheet?.show(parentFragmentManager, "BookShelfBottomSheet")
        }

    }

    /**
     * The sheet is dismissed first and the dialog asks for confirmation. Only the dialog's
     * positive button resolves the book path and deletes it on the IO scheduler, posting the toast
     * on the main thread. The error consumer is empty, so a failed delete shows no message.
     */
    override fun onPositiveClick(novelName: String, novelID: String) {
        bottomSheet?.dismiss()
        val builder=MaterialDialog(requireContext()).apply {
            title(text = "Xóa truyện")
            message(text="Bạn có chắc chắn muốn xóa truyện $novelName khỏi Kệ sách?")
            positiveButton(text="Có")
            negativeButton(text="Không")
            positiveButton {
                val path= BookUtils.getBookPath(novelID)
                val bookDS=BookDataSource.getInstance()
                bookDS.deleteBook(path).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            Toast.makeText(requireContext(),"Đã xóa truyện $novelName khỏi kệ sách",Toast.LENGTH_SHORT).show()
                        },
                        {
                        }
                    )

            }
        }
        builder.show()



    }
    override fun onNegativeClick(novelName: String, novelID: String) {
        bottomSheet?.dismiss()
    }
    /**
     * The coffee loading view shows while the novel is looked up and is hidden on both branches.
     * With a loaded ad, the id and type are stored and opening is left to
     * fullScreenContentCallback. Otherwise the pending path is cleared and the book opens
     * directly.
     */
    override fun onNovelClick(novelPosition: Int) {
        binding.coffeeView.visibility= View.VISIBLE
        viewModel.novels.value?.get(novelPosition)?.let { novel->
            if (interstitialAd!=null){
                pendingBookPath=novel.bookIdOrPath
                pendingPosition=novel.bookType
                binding.coffeeView.visibility=View.GONE
                interstitialAd?.show(requireActivity())
                return
            }
            pendingBookPath=""
            binding.coffeeView.visibility=View.GONE
            Reader.openBook(novel.bookType,requireContext(),novel.bookIdOrPath)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {

        // The view model is scoped to this fragment, so it survives view recreation within the
        // fragment's life.
        viewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
        binding = AaFragmentBookshelfBinding.inflate(inflater, group, false)
        binding.image.visibility=View.GONE
        val value = TypedValue()
        // Resolves a theme attribute by its numeric id; the resolved data colours the cup, coaster
        // and vapour of the loading view alike.
        requireContext().theme.resolveAttribute(2130969896, value, true)
        binding.coffeeView.setCupColor(value.data)
        binding.coffeeView.setCoasterColor(value.data)
        binding.coffeeView.setVaporColor(value.data)
        //load novel
        if (Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).getBoolean("IS_FIRST_OPEN", true)){
            Reader.appContext.getSharedPreferences("APP_CONFIG_", Context.MODE_PRIVATE).edit().putBoolean("IS_FIRST_OPEN", false).apply()
            // Non-Vietnamese locales get the hemingway-old-man-and-the-sea.epub asset, and
            // Vietnamese ones get Tien Gia - Vong Ngu.epub.
            if (Locale.getDefault().language!="vi"){
                val file=copyAssetToCache(requireContext(),"hemingway-old-man-and-the-sea.epub")
                val bookDataSource=BookDataSource.getInstance()
                // ReaderTask(3, bookDataSource, file) runs on the IO scheduler. On success,
                // loadData runs on the main thread so the new book shows up, and an error is
                // dropped.
                Single.create(androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(3,bookDataSource,file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ConsumerSingleObserver(
                        io.reactivex.rxjava3.functions.Consumer {
                            viewModel.loadData(requireContext())
                        },
                        io.reactivex.rxjava3.functions.Consumer {
                        }
                    )
                    )
            }else{
                val file=copyAssetToCache(requireContext(),"Tien Gia - Vong Ngu.epub")
                val bookDataSource=BookDataSource.getInstance()
                Single.create(androidx.privacysandbox.ads.adservices.java.internal.ReaderTask(3,bookDataSource,file))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ConsumerSingleObserver(
                        io.reactivex.rxjava3.functions.Consumer {
                            viewModel.loadData(requireContext())
                        },
                        io.reactivex.rxjava3.functions.Consumer {
                        }
                    ))
            }
        }
        //end load novel
        //setup recyclerview
        adapter = BookShelfAdapter(requireContext(), viewModel.novels)
        adapter?.handler=this
        val itemAnimator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        binding.recyclerView.itemAnimator = itemAnimator
        // Landscape uses a two-column grid and portrait uses one.
        val orientation=resources.configuration.orientation
        if (orientation== ORIENTATION_LANDSCAPE) {
            binding.recyclerView.layoutManager= GridLayoutManager(requireContext(), 2)
        } else {
            binding.recyclerView.layoutManager=GridLayoutManager(requireContext(), 1)
        }
        binding.recyclerView.adapter = adapter
        // An empty list shows binding.image instead of the grid; any change calls
        // adapter.notifyDataSetChanged().
        viewModel.novels.observe(viewLifecycleOwner){
            if (it.isEmpty()){
                binding.image.visibility=View.VISIBLE
            }else{
                binding.image.visibility=View.GONE
            }
            adapter?.notifyDataSetChanged()

        }
        // Posts MainThreadRunnable with this fragment and 8 to the main looper, to run 3000 ms
        // after the view is created.
        Handler(Looper.getMainLooper()).postDelayed(androidx.constraintlayout.helper.widget.MainThreadRunnable(this, 8),3000)
        return binding.root
    }

    /**
     * Reloads only when the list is null or empty. A populated list is left as is, and its updates
     * arrive through the LiveData observer.
     */
    override fun onResume() {
        super.onResume()
        val data=viewModel.novels.value
        if (data==null||data.size==0){
            viewModel.loadData(requireContext())
        }
        if (firstResume){
            firstResume=false
        }
    }


}
