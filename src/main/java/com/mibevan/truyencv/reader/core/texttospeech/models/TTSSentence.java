/*
 * Sentence text fixed at construction, with start and end positions set later.
 */
package com.mibevan.truyencv.reader.core.texttospeech.models;

public class TTSSentence {
    public int end;
    public int start;
    public final String text;

    public TTSSentence(String str) {
        this.text = str;
    }
}
