package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;

@Dao
public interface DownloadDao {

    void insertDownload(DownloadEntity book);

    int countDownloads();

    void deleteDownload(String bookId);

    /**
     * This lookup takes an int, while getDownloadById takes the String primary key of
     * DownloadEntity.
     */
    DownloadEntity getDownload(int bookId);

    DownloadEntity getDownloadById(String bookId);

    void updateDownloadStatus(String bookId, int downloadStatus, int downloaded);

}
