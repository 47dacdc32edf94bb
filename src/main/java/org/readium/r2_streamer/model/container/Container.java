package org.readium.r2_streamer.model.container;

import java.io.InputStream;
import java.util.List;

/**
 * Container allows to manipulate Readium Publication, directory or .epub
 */
public interface Container {

    public InputStream openStream(String name);

    /**
     * Returns the whole text of the entry at path.
     */
    String readText(String path);

    List<String> listEntries();
}
