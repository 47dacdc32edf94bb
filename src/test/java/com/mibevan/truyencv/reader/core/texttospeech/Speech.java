package com.mibevan.truyencv.reader.core.texttospeech;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibevan.truyencv.Idle;
import com.mibevan.truyencv.reader.core.pagination.models.Char;
import com.mibevan.truyencv.reader.core.pagination.models.TextPage;
import com.mibevan.truyencv.reader.core.views.chap.ChapterFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The host's speech engine, as Robolectric's TextToSpeech shadow plays it: an installed engine
 * package, the languages it speaks, and its start-up, which the test signals. Utterances end on
 * their own once spoken (the shadow posts onDone).
 */
public final class Speech {
    private static final Set<Locale> LANGUAGES = new HashSet<>();
    private static int started;
    private static ServiceController<TextToSpeechService> controller;

    private Speech() {
    }

    /** An engine that speaks the given languages, and the notification permission granted. */
    public static void install(Locale... languages) {
        Application app = RuntimeEnvironment.getApplication();
        // Local broadcasts belong to one process: receivers left by earlier tests' screens must
        // not hear this test's service.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ComponentName engine = new ComponentName("org.example.speech", "org.example.speech.EngineService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engine, filter);
        LANGUAGES.clear();
        for (Locale language : languages) {
            ShadowTextToSpeech.addLanguageAvailability(language);
            LANGUAGES.add(language);
        }
        controller = null;
    }

    /**
     * The engine's list of languages, which the shadow leaves to the engine service; tests that
     * read it name this shadow in their configuration.
     */
    @Implements(TextToSpeech.class)
    public static class Languages extends ShadowTextToSpeech {
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            return new HashSet<>(LANGUAGES);
        }
    }

    /** The newest engine connection. */
    public static TextToSpeech engine() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    /** Waits for the app to open an engine connection after the given one. */
    public static TextToSpeech opened(TextToSpeech after) {
        Idle.until(() -> engine() != null && engine() != after);
        return engine();
    }

    /** Waits for the app to open an engine connection after the given one, and reports it ready. */
    public static TextToSpeech ready(TextToSpeech after) {
        TextToSpeech engine = opened(after);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Idle.settle(100);
        return engine;
    }

    /**
     * Hands every service start the app asked for to the read-aloud service, creating it at the
     * first; returns the service, or null if nothing was started.
     */
    public static TextToSpeechService deliver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (controller == null || controller.get().ttsPlayer == null) {
                controller = Robolectric.buildService(TextToSpeechService.class, intent).create();
            }
            controller.withIntent(intent).startCommand(0, ++started);
        }
        Idle.settle(100);
        return controller == null ? null : controller.get();
    }

    /** Ends the service as Android does once it has stopped itself. */
    public static void destroy() {
        controller.destroy();
        controller = null;
        Idle.settle(100);
    }

    /**
     * After a test: ends the service, leaves the reader (if any), stops picture loads still running
     * so that they reach no later test's screens, and forgets the settings singletons of this app.
     */
    public static void tearDown(com.mibevan.truyencv.reader.core.views.ReadActivity reader) {
        end();
        if (reader != null) {
            com.mibevan.truyencv.Books.leave(reader);
        }
        com.bumptech.glide.Glide.tearDown();
        com.mibevan.truyencv.Books.reset();
    }

    /** Ends a service a test left running, so that none of its work reaches the next test. */
    public static void end() {
        if (controller != null && controller.get().ttsPlayer != null) {
            destroy();
        }
    }

    /** The service's notification as last posted (id 1001). */
    public static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1001);
    }

    /** The highlighted text of the chapter on screen. */
    public static String highlighted(ChapterFragment chapter) {
        StringBuilder text = new StringBuilder();
        for (Object page : chapter.presenter.pages) {
            if (page instanceof TextPage) {
                for (Char c : ((TextPage) page).lines) {
                    if (c.highlighted) {
                        text.append(c.text);
                    }
                }
            }
        }
        return text.toString().trim();
    }
}
