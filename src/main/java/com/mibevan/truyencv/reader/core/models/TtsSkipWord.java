/*
 * Gson-mapped pair of a word and its replacement text, both changeable through setters. @Expose
 * marks both fields for Gson instances that exclude fields lacking that annotation.
 */
package com.mibevan.truyencv.reader.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TtsSkipWord {

    @Expose
    @SerializedName("word")
    private String word;

    @Expose
    @SerializedName("replace")
    private String replace;

    public final String getReplace() {
        return this.replace;
    }

    public final String getWord() {
        return this.word;
    }

    public final void setReplace(String replace) {
        this.replace = replace;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public TtsSkipWord(String word, String replace) {
        this.word = word;
        this.replace = replace;
    }
}
