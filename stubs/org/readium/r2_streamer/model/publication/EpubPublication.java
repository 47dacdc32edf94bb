// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.model.publication;

import org.readium.r2_streamer.model.publication.link.Link;
import org.readium.r2_streamer.model.publication.metadata.MetaData;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What EpubParser reads from a book. The caller creates the lists and maps and hands the object to
 * the parser, which fills resources, resourcesById, spine and internalData and sets metadata,
 * coverLink and tableOfContents. The other lists are made by the caller and stay empty.
 */
public class EpubPublication {
    public MetaData metadata;
    public ArrayList<Link> links;
    /** Every manifest item, in document order. */
    public ArrayList<Link> resources;
    /** The manifest items keyed by their id. */
    public HashMap<String, Link> resourcesById;
    /** The reading order: the manifest items that the spine names. */
    public ArrayList<Link> spine;
    public ArrayList<TOCLink> tableOfContents;
    public ArrayList<Link> pageList;
    public ArrayList<Link> landmarks;
    public ArrayList<Link> listOfIllustrations;
    /** Never null after parsing: a book without a cover gets a link with no href. */
    public Link coverLink;
    /** Facts about the container; "rootfile" is the path of the package document. */
    public HashMap<String, String> internalData;
}
