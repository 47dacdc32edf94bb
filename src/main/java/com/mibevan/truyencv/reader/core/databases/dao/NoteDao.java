/*
 * Declares storage calls for NoteEntity rows: Rx methods stream one book's notes and insert,
 * update or delete single notes by long id, while deleteNotesByBook runs synchronously.
 */
package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.NoteEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.List;

@Dao
public interface NoteDao {
    Observable<List<NoteEntity>> getNotes(String bookId);

    Completable insertNote(NoteEntity note);

    Completable updateNote(NoteEntity note);

    Completable deleteNote(long id);

    void deleteNotesByBook(String bookId);
}
