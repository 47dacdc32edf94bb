package com.mibevan.truyencv.reader.comic;

/* Library part left out of the build (see README):
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.Editable;
*/
import android.text.TextUtils;

import com.mibevan.truyencv.reader.Reader;
import com.mibevan.truyencv.reader.core.customviews.ListPopupView;
import com.mibevan.truyencv.reader.core.customviews.mediapicker.media.MediaFolder;
import com.mibevan.truyencv.reader.core.databases.entities.BookEntity;
import com.mibevan.truyencv.reader.core.databases.entities.NameEntity;
import com.mibevan.truyencv.reader.core.dialogs.SingleListDialog;
import com.mibevan.truyencv.reader.core.models.BookInfo;
import com.mibevan.truyencv.reader.core.prefs.TtsConfigPrefs;
import com.mibevan.truyencv.reader.core.texttospeech.TextToSpeechService;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSEngine;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSLanguage;
import com.mibevan.truyencv.reader.core.texttospeech.models.TTSVoice;
import com.mibevan.truyencv.reader.core.utils.Collections;
import com.mibevan.truyencv.reader.core.views.font.FontConfigFragment;
import com.mibevan.truyencv.reader.core.views.setting.name.model.Name;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
/* Library parts left out of the build (see README):
import com.google.android.datatransport.Transformer;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.ClampedCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.google.firebase.messaging.ProtoEncoderDoNotUse;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
*/

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Function3;

/* Library part left out of the build (see README):
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
*/
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.parser.Parser;
import org.readium.r2_streamer.model.publication.contributor.Contributor;

import timber.log.Timber;

/**
 * One class serves many single-method interfaces. The kind picks the branch inside each method, so
 * an instance only makes sense for the interface it was built for.
 */
public final class ReaderCallbacks implements Consumer, Function3, Collections.Mapper, ListPopupView.OnSelectListener, Function, SingleOnSubscribe,
        /* Library interfaces that the shrinker merged into this class, left out of the build (README):
        ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, Transformer, */
        Continuation /* , FirebaseAppLifecycleListener */ {
    public final int kind;

    /**
     * Only absolute sizes get wrapped in a clamped size. Any other CornerSize is returned
     * unchanged. This holds for every kind.
     */
    /* Library part (Material shape corner clamping), left out of the build (see README):
    @Override
    public CornerSize apply(final CornerSize cornerSize) {
        if (cornerSize instanceof AbsoluteCornerSize) {
            return new ClampedCornerSize(((AbsoluteCornerSize)cornerSize).a);
        }
        return cornerSize;
    }
    */

    /**
     * Kinds 2, 11, 16, 19 and 26 ignore the value. Kinds 13, 15 and 28 only read a static field.
     * Every other kind, unknown ones included, casts the value to Throwable before handing it to
     * Timber.a. A non-Throwable value in those branches throws ClassCastException.
     */
    @Override
    public void accept(final Object o) {
        switch (this.kind) {
            default: {
                Timber.e((Throwable)o);
                return;
            }
            case 28: {
                int ignored = FontConfigFragment.ZERO_INDEX;
                return;
            }
            case 27: {
                Timber.e((Throwable)o);
                return;
            }
            case 26: {
                return;
            }
            case 25: {
                Timber.e((Throwable)o);
                return;
            }
            case 24: {
                Timber.e((Throwable)o);
                return;
            }
            case 23: {
                Timber.e((Throwable)o);
                return;
            }
            case 22: {
                Timber.e((Throwable)o);
                return;
            }
            case 21: {
                Timber.e((Throwable)o);
                return;
            }
            case 20: {
                Timber.e((Throwable)o);
                return;
            }
            case 19: {
                return;
            }
            case 18: {
                Timber.e((Throwable)o);
                return;
            }
            case 17: {
                Timber.e((Throwable)o);
                return;
            }
            case 16: {
                return;
            }
            case 15: {
                boolean ignored = TextToSpeechService.isRunning;
                return;
            }
            case 14: {
                Timber.e((Throwable)o);
                return;
            }
            case 13: {
                boolean ignored = TextToSpeechService.isRunning;
                return;
            }
            case 12: {
                Timber.e((Throwable)o);
                return;
            }
            case 11: {
                return;
            }
            case 10: {
                Timber.e((Throwable)o);
                return;
            }
            case 9: {
                Timber.e((Throwable)o);
                return;
            }
            case 8: {
                Timber.e((Throwable)o);
                return;
            }
            case 7: {
                Timber.e((Throwable)o);
                return;
            }
            case 6: {
                Timber.e((Throwable)o);
                return;
            }
            case 5: {
                Timber.e((Throwable)o);
                return;
            }
            case 4: {
                Timber.e((Throwable)o);
                return;
            }
            case 3: {
                Timber.e((Throwable)o);
                return;
            }
            case 2: {
                return;
            }
            case 1: {
                Timber.e((Throwable)o);
                return;
            }
            case 0: {
                Timber.e((Throwable)o);
                return;
            }
        }
    }

    /**
     * Every kind, unknown ones included, builds the same BookInfo from a BookEntity and two lists.
     * The kind never changes the result.
     */
    @Override
    public Object apply(final Object o, final Object o1, final Object o2) {
        switch (this.kind) {
            default: {
                return new BookInfo((BookEntity)o, (List)o1, (List)o2);
            }
            case 1: {
                return new BookInfo((BookEntity)o, (List)o1, (List)o2);
            }
            case 0: {
                return new BookInfo((BookEntity)o, (List)o1, (List)o2);
            }
            case 8: {
                return new BookInfo((BookEntity)o, (List)o1, (List)o2);
            }
        }
    }

    /**
     * Unknown kinds assume the value is a Contributor and return its name.
     */
    @Override
    public Object map(final Object o) {
        switch (this.kind) {
            default: {
                return ((Contributor)o).name;
            }
            // In kinds 4 to 6 the subtitle holds the machine name or code and the title holds the
            // display text. onSelect reads the subtitle back as the voice name.
            case 6: {
                final TTSVoice voice = (TTSVoice)o;
                return new SingleListDialog.Item(voice.displayName, voice.name);
            }
            case 5: {
                final TTSLanguage language = (TTSLanguage)o;
                return new SingleListDialog.Item(language.displayName, language.languageCode);
            }
            case 4: {
                final TTSEngine engine = (TTSEngine)o;
                return new SingleListDialog.Item(engine.label, engine.name);
            }
            case 2: {
                final MediaFolder mediaFolder = (MediaFolder)o;
                final MediaFolder folder = new MediaFolder();
                final String name = folder.bucketName = mediaFolder.name;
                folder.coverUri = mediaFolder.coverUri;
                folder.count = mediaFolder.count;
                // TextUtils.isEmpty also covers null. An empty or null bucket name shows a string
                // resource as the display name, while bucketName keeps the original value.
                folder.name = TextUtils.isEmpty(name) ? Reader.appContext.getString(2131951650) : mediaFolder.name;
                return folder;
            }
            // Rows loaded from the database always get the fourth flag set to true.
            case 13: {
                final NameEntity entity = (NameEntity)o;
                return new Name(entity.getName(), entity.getReplace(), entity.isIgnoreCase(), true);
            }
            // Only name, replacement and ignore-case are copied. The fourth flag of Name is not
            // written to the entity.
            case 12: {
                final Name name = (Name)o;
                final NameEntity entity = new NameEntity();
                entity.setName(name.getName());
                entity.setReplace(name.getReplace());
                entity.setIgnoreCase(name.getIgnoreCase());
                return entity;
            }
        }
    }

    @Override
    public Object apply(final Object o) {
        switch (this.kind) {
            /* Library parts (Firebase messaging and Crashlytics encoders), left out of the build
               (see README):
            default: {
                // Unknown kinds encode a MessagingClientEventExtension into protobuf bytes in
                // memory.
                final MessagingClientEventExtension extension = (MessagingClientEventExtension)o;
                final ProtobufEncoder encoder = ProtoEncoderDoNotUse.a;
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    encoder.a(extension, stream);
                } catch (IOException e) {
                    // writing to an in-memory stream does not fail
                }
                return stream.toByteArray();
            }
            case 22: {
                // getClass() throws NullPointerException if DataTransportCrashlyticsReportSender.c
                // is null. Only after that check is the report turned into JSON and then UTF-8
                // bytes.
                DataTransportCrashlyticsReportSender.c.getClass();
                return CrashlyticsReportJsonTransform.a.b((CrashlyticsReport)o).getBytes(Charset.forName("UTF-8"));
            }
            */
            case 7: {
                boolean ignored = TextToSpeechService.isRunning;
                // Kind 7 expects a String. The isRunning read does not affect the returned value.
                return Parser.parse((String)o, "").html();
            }
        }
        // Only kind 7 is built as a Function; the other kinds were the library encoders above.
        throw new IllegalArgumentException("kind " + this.kind);
    }

    /**
     * Null preference lists become empty lists, so subscribers never receive null. RxJava rejects
     * null in onSuccess. Nothing is emitted once the emitter is disposed.
     */
    @Override
    public void subscribe(final SingleEmitter singleEmitter) {
        switch (this.kind) {
            default: {
                List skipWords;
                if ((skipWords = TtsConfigPrefs.getInstance().getSkipWords()) == null) {
                    skipWords = new ArrayList<>();
                }
                if (!singleEmitter.isDisposed()) {
                    singleEmitter.onSuccess(skipWords);
                }
                return;
            }
            case 11: {
                List backgroundMusic;
                if ((backgroundMusic = TtsConfigPrefs.getInstance().getBackgroundMusic()) == null) {
                    backgroundMusic = new ArrayList<>();
                }
                if (!singleEmitter.isDisposed()) {
                    singleEmitter.onSuccess(backgroundMusic);
                }
                return;
            }
            case 10: {
                final List skipWords = TtsConfigPrefs.getInstance().getSkipWords();
                List list;
                if ((list = skipWords) == null) {
                    list = new ArrayList<>();
                }
                if (!singleEmitter.isDisposed()) {
                    // Emits the count rather than the list, so it is 0 when no skip words are
                    // stored.
                    singleEmitter.onSuccess(list.size());
                }
                return;
            }
        }
    }

    public ReaderCallbacks(final int kind) {
        this.kind = kind;
    }

    /**
     * A null Editable counts as length 0 instead of throwing.
     */
    /* Library part (Material text field length counter), left out of the build (see README):
    @Override
    public int countLength(final Editable editable) {
        int length;
        if (editable != null) {
            length = editable.length();
        }
        else {
            length = 0;
        }
        return length;
    }
    */

    /**
     * The voice is stored per engine and language, so changing either one reads a different key.
     * For example, engine "p", TTS engine "e" and language "vi" give the key "p.e.voice.vi". commit()
     * writes synchronously on the calling thread, and its boolean result is ignored.
     */
    @Override
    public void onSelect(final SingleListDialog.Item item) {
        final TtsConfigPrefs prefs = TtsConfigPrefs.getInstance();
        final String voice = item.subtitle;
        prefs.prefs.edit()
                .putString(prefs.getEngine() + "." + prefs.getTtsEngine() + String.format(Locale.US, "%s.%s", ".voice", prefs.getLanguage()), voice)
                .commit();
    }

    /* Library part (Firebase platform-info version extractors), left out of the build (see README):
    @Override
    public final String extract(final Context context) {
        switch (this.kind) {
            default: {
                // getInstallerPackageName returns null when the platform reports no installer. In
                // that case the result is an empty string.
                final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                String installer;
                if (installerPackageName != null) {
                    installer = FirebaseCommonRegistrar.a(installerPackageName);
                }
                else {
                    installer = "";
                }
                return installer;
            }
            // Order matters: a device reporting several features gets the first match, with TV
            // before watch. Automotive is only checked from API 23 and embedded from API 26. An
            // empty string means no match.
            case 20: {
                final int sdkInt = Build.VERSION.SDK_INT;
                String s = "";
                if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                    s = "tv";
                }
                else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                    s = "watch";
                }
                else if (sdkInt >= 23 && context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                    s = "auto";
                }
                else if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                    s = "embedded";
                }
                return s;
            }
            // ApplicationInfo.minSdkVersion only exists from API 24. Below that, or without
            // ApplicationInfo, the result is an empty string.
            case 19: {
                final String fallback = "";
                final ApplicationInfo applicationInfo = context.getApplicationInfo();
                String value = fallback;
                if (applicationInfo != null) {
                    value = fallback;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        value = String.valueOf(applicationInfo.minSdkVersion);
                    }
                }
                return value;
            }
            case 18: {
                final String fallback = "";
                final ApplicationInfo applicationInfo = context.getApplicationInfo();
                String value = fallback;
                // The int target SDK is returned as text, for example "33".
                if (applicationInfo != null) {
                    value = String.valueOf(applicationInfo.targetSdkVersion);
                }
                return value;
            }
        }
    }
    */

    /**
     * The task's result is never read. Kind 23 yields 403, and every other kind yields -1.
     */
    @Override
    public final Object then(final Task task) {
        switch (this.kind) {
            default: {
                return -1;
            }
            case 23: {
                return 403;
            }
        }
    }
}
