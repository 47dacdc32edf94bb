/*
 * Declares an empty class with no fields or methods.
 */
package com.mibevan.truyencv.reader.core.texttospeech;

public class TextToSpeechHelper {
}
