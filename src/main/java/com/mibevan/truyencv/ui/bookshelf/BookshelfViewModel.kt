/*
 * Loads all books from the shared data source's DAO into the novels LiveData. The query runs on
 * the IO scheduler and results are delivered on the main thread. The subscription is stored, so a
 * repeated loadData disposes the previous one, and onCleared ends it when the ViewModel is
 * cleared.
 */
package com.mibevan.truyencv.ui.bookshelf

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mibevan.truyencv.reader.core.BookDataSource
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.schedulers.Schedulers

class BookshelfViewModel : ViewModel() {

    val novels = MutableLiveData<List<BookEntity>>()

    private var initialLoad = true

    private var disposable: Disposable? = null

    fun loadData(context: Context) {
        // Disposing first keeps only one subscription alive, so repeated calls do not write novels
        // from several streams.
        disposable?.dispose()
        val bookEntityObs = BookDataSource.getInstance().bookDao.getAllBooks()
        val observer = bookEntityObs.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(LambdaObserver({ list ->
                this.novels.value = list
                // The error consumer is empty, so a failed query leaves novels unchanged.
                if (initialLoad) {
                    initialLoad = false
                }
            },
                {},
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
                )
            )
        disposable = observer
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
