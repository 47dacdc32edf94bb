// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.model.publication.link;

/**
 * One resource of the publication: a manifest item, a spine item or the cover image. The href is
 * the path of the resource inside the container, with a leading slash, and may end with a
 * #fragment.
 */
public class Link {
    public String id;
    public String href;
    public String title;
    public String mediaType;
    /** The item's properties or the link's rel, e.g. "nav", "cover-image" or "cover". */
    public String rel;

    public Link() {
    }

    public Link(String id, String href, String title, String mediaType, String rel) {
        this.id = id;
        this.href = href;
        this.title = title;
        this.mediaType = mediaType;
        this.rel = rel;
    }

    @Override
    public String toString() {
        return "Link{href='" + href + "', title='" + title + "', mediaType='" + mediaType + "'}";
    }
}
