/*
 * Holds the picker state shared with the fragment: the media type, the attached view, a media
 * reader and a set of pending subscriptions. It also turns a flat list of media files into the
 * grid's list of date headers and items. groupByDate puts a Time header before the first file of
 * each day and wraps each file as an Image or Video keyed by its URI.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFile;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaReader;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.VideoFile;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Image;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Time;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.models.Video;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MediaPickerPresenter implements MediaPickerContract.Presenter {

    // ----------------- View/Model -----------------
    public MediaPickerContract.View view;
    public final int mediaType;
    /**
     * Collects the loads started by the fragment and by SelectionListener, so onDestroyView can
     * dispose them together.
     */
    public final CompositeDisposable disposables;
    public final MediaReader reader;

    public MediaPickerPresenter(int mediaType) {
        this.mediaType = mediaType;
        disposables = new CompositeDisposable();
        reader = new MediaReader(Reader.appContext, 2);
    }

    public static ArrayList<Object> groupByDate(MediaPickerPresenter presenter, List mediaList) {

        // Insertion order fixes the output order, so files of one day must be adjacent in
        // mediaList to sit under that day's header. A URI seen twice replaces its earlier entry in
        // place.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        for (Object obj : mediaList) {

            MediaFile mediaFile = (MediaFile) obj;
            // dateAdded is in seconds; for example 86,400 becomes 86,400,000 ms.
            Long milli = mediaFile.dateAdded * 1000L;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milli);

            String key;
            Calendar present = Calendar.getInstance();
            boolean sameYear = present.get(Calendar.YEAR) == calendar.get(Calendar.YEAR);
            int day = present.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            // Same year and same day gives the today label, and one day earlier in the same year
            // gives the yesterday label, for example day 100 against day 99. A file from the last
            // day of the previous year fails sameYear and gets a dated label with its year.
            if (sameYear && present.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)) {
                key = "Hôm nay";
            } else if (sameYear && day == 1) {
                key = "Hôm qua";
            } else {
                Date date = new Date(milli);
                // Dates outside the current year include the year, so the same day in different
                // years gets its own key and header.
                SimpleDateFormat df = new SimpleDateFormat(sameYear ? "dd MMM" : "dd MMM yyyy",
                        Locale.getDefault());
                key = df.format(date);
            }

            // A date header is inserted before the first item of each day
            if (!map.containsKey(key)) {
                Time time = new Time();
                time.label = key;
                map.put(key, time);
            }

            Object object;
            if (mediaFile instanceof VideoFile) {
                VideoFile videoFile = (VideoFile) mediaFile;
                Video video = new Video();
                video.uri = videoFile.uri;
                video.durationMs = videoFile.duration;
                object = video;
                key = video.uri.toString();
            } else {
                Image image = new Image();
                image.uri = mediaFile.uri;
                object = image;
                key = image.uri.toString();
            }
            map.put(key, object);
        }

        return new ArrayList<>(map.values());
    }
}
