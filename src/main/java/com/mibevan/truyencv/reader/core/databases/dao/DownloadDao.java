package com.mibevan.truyencv.reader.core.databases.dao;

import androidx.room.Dao;

import com.mibevan.truyencv.reader.core.databases.entities.DownloadEntity;

@Dao
public interface DownloadDao {

    void insertDownload(DownloadEntity book);

    int countDownloads();

    void deleteDownload(String bookId);

    /**
     * The oldest download with this download status; getDownloadById takes the String primary key
     * of DownloadEntity.
     */
    DownloadEntity getDownload(int status);

    DownloadEntity getDownloadById(String bookId);

    void updateProgress(String bookId, int downloaded, int downloadStatus);

}
