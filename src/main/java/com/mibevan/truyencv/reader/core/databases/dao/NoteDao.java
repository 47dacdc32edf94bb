package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;

import io.reactivex.rxjava3.internal.operators.completable.CompletableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlatMapMaybe;

@Dao
public interface NoteDao {
    ObservableFlatMapMaybe getNotesByBook(String bookId);

    CompletableFromCallable insertNote(NoteEntity note);

    CompletableFromCallable updateNote(NoteEntity note);

    /**
     * Notes are deleted one at a time by their long id, or all at once by bookId.
     */
    CompletableFromCallable deleteNote(long id);

    void deleteNotesByBook(String bookId);
}
