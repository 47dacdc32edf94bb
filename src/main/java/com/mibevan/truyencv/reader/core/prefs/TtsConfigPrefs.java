/*
 * Stores text-to-speech settings in the private "tts.settings" SharedPreferences. Language, pitch,
 * speed and voice are keyed by a prefix made of getEngine() (default "android"), a dot and
 * getTtsEngine(). The TTS engine is itself stored under a key built from the engine name, so
 * changing either engine moves every reader and setter to a separate set of values. The background
 * music and skip word lists are kept as Gson JSON strings, and each setter commits synchronously.
 */
package com.mibevan.truyencv.reader.core.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.models.BackgroundMusic;
import com.mibevan.truyencv.reader.core.models.TtsSkipWord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

@SuppressLint("ApplySharedPref")
public class TtsConfigPrefs {
    public static TtsConfigPrefs instance;
    public SharedPreferences prefs;

    public TtsConfigPrefs() {

    }

    /**
     * prefs is assigned before the instance is stored in the static field, so any returned
     * instance has prefs set.
     */
    public static TtsConfigPrefs getInstance() {
        if (instance == null) {
            TtsConfigPrefs configPrefs = new TtsConfigPrefs();
            configPrefs.prefs = Reader.appContext.getSharedPreferences("tts.settings", Context.MODE_PRIVATE);
            instance = configPrefs;
        }
        return instance;
    }

    public final List getBackgroundMusic() {
        Gson gson = new Gson();
        String json = this.prefs.getString("background.music", "");
        try {
            Type type = new TypeToken<List<BackgroundMusic>>() {
            }.getType();

            // Any failure while parsing the stored text returns null rather than throwing to the
            // caller.
            return (List) (json == null ? null : gson.fromJson(new StringReader(json), TypeToken.get(type)));
        } catch (Exception unused) {
            return null;
        }
    }


    public final float getBackgroundMusicVolume() {
        SharedPreferences sharedPreferences = this.prefs;
        float f = 0.5f;
        try {
            return sharedPreferences.getFloat("background.music.volume", f);
        } catch (Exception unused) {
            // An int-stored volume is read back as a float; this fallback defaults to 0, not 0.5.
            return sharedPreferences.getInt("background.music.volume", 0);
        }
    }


    public final String getEngine() {
        SharedPreferences sharedPreferences = this.prefs;
        String str = "android";
        return sharedPreferences.getString("engine", str);
    }

    public final String getLanguage() {
        SharedPreferences sharedPreferences = this.prefs;
        // With engine "android" and an unset TTS engine, the key is "android..language".
        return sharedPreferences.getString(getEngine() + "." + getTtsEngine() + ".language", "");
    }

    public final float getPitch() {
        SharedPreferences sharedPreferences = this.prefs;
        try {
            return sharedPreferences.getFloat(getEngine() + "." + getTtsEngine() + ".pitch", 1.0f);
        } catch (Exception unused) {
            // A pitch stored as an int is widened to a float, with a default of 1.
            return sharedPreferences.getInt(getEngine() + "." + getTtsEngine() + ".pitch", 1);
        }
    }


    public final List getSkipWords() {
        Gson gson = new Gson();
        String json = this.prefs.getString("skip.word", "");
        try {
            Type type = new TypeToken<List<TtsSkipWord>>() {
            }.getType();
            return (List) (json == null ? null : gson.fromJson(new StringReader(json), TypeToken.get(type)));
        } catch (Exception unused) {
            return null;
        }
    }

    public final float getSpeed() {
        SharedPreferences sharedPreferences = this.prefs;
        try {
            return sharedPreferences.getFloat(getEngine() + "." + getTtsEngine() + ".speed", 1.0f);
        } catch (Exception unused) {
            return sharedPreferences.getInt(getEngine() + "." + getTtsEngine() + ".speed", 1);
        }
    }

    public final String getTtsEngine() {
        SharedPreferences sharedPreferences = this.prefs;
        // The key is the engine name plus ".tts.engine", for example "android.tts.engine"; it
        // defaults to "".
        return sharedPreferences.getString(getEngine() + ".tts.engine", "");
    }

    public final String getVoice() {
        SharedPreferences sharedPreferences = this.prefs;
        // The key is the prefix plus ".voice." plus the language. For engine "android", an empty
        // TTS engine and language "en", this gives "android..voice.en"; the result is null when
        // unset.
        return sharedPreferences.getString(getEngine() + "." + getTtsEngine() + String.format(Locale.US, "%s.%s", ".voice", getLanguage()), null);
    }

    public final void setLanguage(String str) {
        SharedPreferences sharedPreferences = this.prefs;
        sharedPreferences.edit().putString(getEngine() + "." + getTtsEngine() + ".language", str).commit();
    }

    public final void setPitch(float f) {
        SharedPreferences sharedPreferences = this.prefs;
        sharedPreferences.edit().putFloat(getEngine() + "." + getTtsEngine() + ".pitch", f).commit();
    }

    public final void setSkipWords(List list) {
        SharedPreferences sharedPreferences = this.prefs;
        Gson gson = new Gson();
        // Serializes the list to JSON under "skip.word", the key that getSkipWords parses back.
        sharedPreferences.edit().putString("skip.word", gson.toJson(list)).commit();
    }

    public final void setSpeed(float f) {
        SharedPreferences sharedPreferences = this.prefs;
        sharedPreferences.edit().putFloat(getEngine() + "." + getTtsEngine() + ".speed", f).commit();
    }

    public final void setTtsEngine(String string) {
        SharedPreferences sharedPreferences = this.prefs;
        // Changing the TTS engine changes the key prefix, so later language, pitch, speed and
        // voice reads use that engine's own values.
        sharedPreferences.edit().putString(getEngine() + ".tts.engine", string).commit();
    }


}
