/*
 * One engine voice: its name, language code, whether installed and whether it needs network.
 */
package com.mibevan.truyencv.reader.core.texttospeech.models;

public class TTSVoice {
    public String displayName;
    public String name;
    public String languageCode;
    public boolean installed;
    public boolean networkRequired;
}
