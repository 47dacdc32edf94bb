package com.mibevan.truyencv.reader.comic.views.tableofcontent;

import java.util.List;

public interface TableOfContentContract {
    interface View {
        void updateChapters(int startIndex, List chapters);
        void showChapterCount(int count);
    }

    interface Presenter {
    }
}
