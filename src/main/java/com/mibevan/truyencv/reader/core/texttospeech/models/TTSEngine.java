/*
 * One engine found by loadInfo: its visible label and its engine name.
 */
package com.mibevan.truyencv.reader.core.texttospeech.models;

public class TTSEngine {
    public String label;
    public String name;
}
