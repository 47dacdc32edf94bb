/*
 * Pairs an empty presenter marker with the view callbacks that FontPresenterConsumer calls to show
 * fonts, load errors, warnings and messages.
 */
package com.mibevan.truyencv.reader.core.views.setting.font;

import com.mibevan.truyencv.reader.core.views.setting.font.models.Font;

import java.util.List;

public interface FontOnlineContract {

    interface Presenter {

    }

    interface View {
        void showFonts(List<Font> canvases);

        void onLoadError();

        void showWarning(String message);

        void showMessage(String message);

    }
}
