// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.model.tableofcontents;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the table of contents with its nested entries (an empty list for a leaf). The href
 * is the path inside the container with a leading slash, and may end with a #fragment.
 */
public class TOCLink {
    public String title;
    public String href;
    public List<TOCLink> children = new ArrayList<>();

    public TOCLink(String title, String href) {
        this.title = title;
        this.href = href;
    }

    @Override
    public String toString() {
        return "TOCLink{title='" + title + "', href='" + href + "', children=" + children.size() + "}";
    }
}
