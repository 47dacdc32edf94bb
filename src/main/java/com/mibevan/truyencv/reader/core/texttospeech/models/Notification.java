/*
 * Empty model class with no fields or behaviour.
 */
package com.mibevan.truyencv.reader.core.texttospeech.models;

public class Notification {
}
