/*
 * Gson-mapped pair of a display name and a path, set only through the constructor and read back
 * through getters.
 */
package com.mibevan.truyencv.reader.core.models;

import com.google.gson.annotations.SerializedName;

public class BackgroundMusic {
    @SerializedName("name")
    private String name;

    @SerializedName("path")
    private String path;

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public BackgroundMusic(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
