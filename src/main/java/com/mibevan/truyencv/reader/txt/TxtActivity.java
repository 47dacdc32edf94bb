package com.mibevan.truyencv.reader.txt;

import com.mibevan.truyencv.reader.core.engine.Engine;
import com.mibevan.truyencv.reader.epub.EpubActivity;

/**
 * Reader screen for plain-text books: the EPUB screen with a TxtEngine.
 */
public class TxtActivity extends EpubActivity {

    @Override
    public Engine createEngine(String bookPath) {
        return new TxtEngine(bookPath);
    }
}
