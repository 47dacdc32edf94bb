// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.model.publication.metadata;

import org.readium.r2_streamer.model.publication.contributor.Contributor;

import java.util.ArrayList;
import java.util.List;

/**
 * The Dublin Core metadata of the package document. Missing values stay null; authors is never
 * null.
 */
public class MetaData {
    public String title;
    public List<Contributor> authors = new ArrayList<>();
    public String description;
}
