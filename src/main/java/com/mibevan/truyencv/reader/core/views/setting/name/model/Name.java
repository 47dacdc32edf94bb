/*
 * Holds one replacement rule: the text to match, its replacement, a flag to ignore case, and an
 * enabled flag. The three @Expose fields map to the JSON keys name, replace and ignore_case.
 * enabled has no annotation, so the Expose-only Gson export omits it.
 */
package com.mibevan.truyencv.reader.core.views.setting.name.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Name {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("replace")
    @Expose
    private String replace;
    @SerializedName("ignore_case")
    @Expose
    private boolean ignoreCase;

    public boolean enabled;

    public final String getName() { return this.name; }

    public final String getReplace() { return this.replace; }

    public final boolean getIgnoreCase() { return this.ignoreCase; }

    public final void setIgnoreCase(boolean ignoreCase) { this.ignoreCase = ignoreCase; }

    public final void setName(String name) { this.name = name; }

    public final void setReplace(String replace) { this.replace = replace; }

    public Name(String name, String replace, boolean ignoreCase, boolean enabled) {
        this.name = name;
        this.replace = replace;
        this.ignoreCase = ignoreCase;
        this.enabled = enabled;
    }

    /**
     * Leaves both strings null and both flags false until setters run.
     */
    public Name() {
    }
}
