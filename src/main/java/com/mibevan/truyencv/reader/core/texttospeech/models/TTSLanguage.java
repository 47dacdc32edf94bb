/*
 * One locale the engine reports: its display name and language code.
 */
package com.mibevan.truyencv.reader.core.texttospeech.models;

public class TTSLanguage {
    public String displayName;
    public String languageCode;
}
