// Replacement for the unserved library readium r2-streamer, written from its callers in this app.
package org.readium.r2_streamer.model.publication.contributor;

/**
 * A creator or contributor named in the package metadata, with its MARC relator role (e.g. "aut")
 * when the book gives one.
 */
public class Contributor {
    public String name;
    public String role;

    public Contributor(String name, String role) {
        this.name = name;
        this.role = role;
    }

    @Override
    public String toString() {
        return name;
    }
}
