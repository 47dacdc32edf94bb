/*
 * A Parcelable bundle holding the data for one share card: book title, chapter, text content,
 * cover, author, a background drawable resource and a text color. It is passed to fragments
 * through their arguments.
 */
package com.mibevan.truyencv.reader.core.views.share;

import android.os.Parcel;
import android.os.Parcelable;

public class Share implements Parcelable {

    public String title;
    public String chapter;
    public String content;
    public String cover;
    public String author;
    public int backgroundRes;
    public int textColor;

    public static final Creator<Share> CREATOR = new Creator<Share>() {
        @Override
        public Share createFromParcel(Parcel in) {
            // Fields are read back in exactly the order writeToParcel writes them, so adding or
            // reordering a field means changing both methods together.
            Share share = new Share();
            share.title = in.readString();
            share.chapter = in.readString();
            share.content = in.readString();
            share.cover = in.readString();
            share.author = in.readString();
            share.backgroundRes = in.readInt();
            share.textColor = in.readInt();
            return share;
        }

        @Override
        public Share[] newArray(int size) {
            return new Share[size];
        }
    };

    @Override
    public int describeContents() {
        // Only strings and ints are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(chapter);
        dest.writeString(content);
        dest.writeString(cover);
        dest.writeString(author);
        dest.writeInt(backgroundRes);
        dest.writeInt(textColor);
    }
}
