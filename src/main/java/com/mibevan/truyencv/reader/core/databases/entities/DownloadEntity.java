/*
 * A Room row and Gson object tracking one book's download: display name, cover and source, a
 * status code, and progress as chapters downloaded out of chapterCount. DownloadDao stores rows
 * keyed by id and looks them up either by that id or by status. DownloadDao.updateProgress
 * rewrites downloaded and downloadStatus together for one id.
 */
package com.mibevan.truyencv.reader.core.databases.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class DownloadEntity {

    @SerializedName("name")
    @ColumnInfo
    private String name;

    @SerializedName("cover")
    @ColumnInfo
    private String cover;

    @SerializedName("source")
    @ColumnInfo
    private String source;

    /**
     * Primary key with JSON key "book_id"; the "" initializer keeps it non-null until setId runs.
     */
    @SerializedName("book_id")
    @NonNull
    @PrimaryKey
    @ColumnInfo
    private String id = "";

    /**
     * An int status code; DownloadDao.getDownload filters on it, and its meanings are not set in
     * this class.
     */
    @SerializedName("download_status")
    @ColumnInfo
    private int downloadStatus;

    @SerializedName("chapter_count")
    @ColumnInfo
    private int chapterCount;

    /**
     * Number of chapters downloaded so far, compared against chapterCount; updateProgress in
     * DownloadDao writes it along with the status.
     */
    @SerializedName("downloaded")
    @ColumnInfo
    private int downloaded;

    /**
     * JSON key "from_last_read"; the accessors drop the "is" prefix for the setter, giving
     * isFromLastRead() and setFromLastRead().
     */
    @SerializedName("from_last_read")
    @ColumnInfo
    private boolean isFromLastRead;

    @SerializedName("timestamp")
    @ColumnInfo
    private long timestamp;
    public final int getChapterCount() {
        return this.chapterCount;
    }

    public final String getCover() {
        return this.cover;
    }

    public final int getDownloadStatus() {
        return this.downloadStatus;
    }

    public final int getDownloaded() {
        return this.downloaded;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSource() {
        return this.source;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isFromLastRead() {
        return this.isFromLastRead;
    }

    public final void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public final void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public final void setFromLastRead(boolean isFromLastRead) {
        this.isFromLastRead = isFromLastRead;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
