/*
 * Declares the screen calls that set the title, the folder list and the media list; the presenter
 * interface is empty.
 */
package com.mibevan.truyencv.reader.core.customviews.mediapicker;

import java.util.ArrayList;
import java.util.List;

public interface MediaPickerContract {
    interface View {
        void showTitle(String title);

        void showFolderList(ArrayList folders);

        void showMediaList(List items);
    }

    interface Presenter {

    }
}
