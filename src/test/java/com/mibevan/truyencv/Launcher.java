package com.mibevan.truyencv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevan.truyencv.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way Android would, with Robolectric as the host: ReaderApp, then MainActivity
 * (with an optional file as the launch intent's data, as "Open with" does), then every activity the
 * app starts. Prints the visible text of the top window and, where Robolectric's native graphics run
 * on this machine, saves a picture of it as a PNG.
 *
 * <p>Run: {@code mvn -q test-compile exec:exec@launch -Dlaunch.file=book.epub} (the file is optional).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The same start with Robolectric's native graphics, which can draw the window. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Drawn extends Launcher {
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("launch.file", args[0]);
        }
        Result result = JUnitCore.runClasses(canDraw() ? Drawn.class : Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        String path = System.getProperty("launch.file", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (!path.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path).getAbsoluteFile()));
        }
        Activity top = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        // The host starts whatever activity the app asks for, as Android would.
        Intent next;
        while ((next = shadowOf(top.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // A system screen (the permission request, a share sheet...): the host has none here.
                System.out.println("== system screen asked for: " + next.getAction());
                continue;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            top = Robolectric.buildActivity(type, next).setup().get();
            settle();
        }
        View root = top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getSimpleName());
        for (String line : visibleText(root)) {
            System.out.println(line);
        }
        if (!(this instanceof Drawn)) {
            System.out.println("== no picture: Robolectric can't draw on this machine");
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved " + png.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("== no picture: " + e);
        }
    }

    /** Whether SDK 35's native runtime (in android-all) has a library for this machine. */
    private static boolean canDraw() {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : "aarch64";
        String library = os.contains("mac") ? "mac/" + arch + "/libandroid_runtime.dylib"
                : os.contains("win") ? "windows/" + arch + "/libandroid_runtime.dll"
                : "linux/" + arch + "/libandroid_runtime.so";
        return Launcher.class.getClassLoader().getResource("native/" + library) != null;
    }

    /** Runs the main looper until the app's background work has posted its results. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> visibleText(View root) {
        List<int[]> places = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, places, texts);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < texts.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> places.get(a)[1] != places.get(b)[1]
                ? Integer.compare(places.get(a)[1], places.get(b)[1])
                : Integer.compare(places.get(a)[0], places.get(b)[0]));
        List<String> lines = new ArrayList<>();
        for (int i : order) {
            lines.add(texts.get(i));
        }
        return lines;
    }

    private static void collect(View view, List<int[]> places, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                int[] place = new int[2];
                view.getLocationOnScreen(place);
                places.add(place);
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), places, texts);
            }
        }
    }
}
