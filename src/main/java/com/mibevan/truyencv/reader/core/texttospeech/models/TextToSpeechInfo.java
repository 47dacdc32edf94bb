/*
 * Result of loadInfo: raw lists of engines, languages and voices plus a length limit.
 */
package com.mibevan.truyencv.reader.core.texttospeech.models;

import java.util.List;

public class TextToSpeechInfo {
    public List languages;
    public List engines;
    public List voices;
    public int maxLength;
}
