// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.model.publication.contributor;

/** A creator named in the package metadata. */
public class Contributor {
    public String name;

    public Contributor(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
