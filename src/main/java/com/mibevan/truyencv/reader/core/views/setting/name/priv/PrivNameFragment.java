/*
 * Keeps the name list for one book in the local name table of an OnlineDataSource. onCreate reads
 * the book id from the fragment arguments. onViewCreated opens and acquires the data source for
 * that id before the NameFragment setup runs. getDefaultNames reads the stored rows, and
 * displayNames replaces them on a background thread and then releases the data source.
 */
package com.mibevan.truyencv.reader.core.views.setting.name.priv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mibevan.truyencv.reader.R;
import com.mibevan.truyencv.reader.core.texttospeech.TtsMultiHandler;
import com.mibevan.truyencv.reader.core.utils.Collections;
import com.mibevan.truyencv.reader.core.views.setting.name.NameFragment;
import com.mibevan.truyencv.reader.novel.database.OnlineDataSource;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PrivNameFragment extends NameFragment {

    public static final int DEFAULT_INDEX = 0;

    public String bookId;
    public OnlineDataSource dataSource;

    @Override
    public ArrayList getDefaultNames() {
        final List list = this.dataSource.nameDao.getAll();

        final ArrayList names = Collections.map(list, new TtsMultiHandler(1));

        return names;
    }

    @Override
    public void displayNames(final List names) {

        // Replaces the whole table: the delete and the insert run in one action on the io
        // scheduler, so an empty list leaves the table empty. The data source is released on both
        // success and error, which pairs with the acquire in onViewCreated.
        Completable.fromAction(
                        () -> {
                            final ArrayList onlineNames =
                                    Collections.map(
                                            names,
                                            new TtsMultiHandler(0));

                            this.dataSource.nameDao.deleteAll();
                            this.dataSource.nameDao.insertAll(onlineNames);
                        })
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> this.dataSource.release(),
                        throwable -> {
                            this.dataSource.release();
                        });
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_name_priv, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Assigned and acquired ahead of the superclass call, because getDefaultNames and
        // displayNames both dereference dataSource and would hit a null reference if called before
        // this point.
        this.dataSource = OnlineDataSource.getInstance(this.bookId);
        this.dataSource.acquire();

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been given arguments; with none, getArguments returns null
        // and this line throws.
        this.bookId = getArguments().getString("book.id");
    }
}
