package com.solsatra.android.GAND.GloftSIGU;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.online.tracking.TrackingServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import server.UpdateServer;

/**
 * Starts the app under Robolectric, as the README's start commands do: -Dstart=launcher or game,
 * -Dframes=N, -Dinput="FRAME:tap:X,Y[:HOLD];FRAME:key:CODE[:HOLD]" in game pixels and Android key
 * codes, -Dshot=file.png for a screenshot of the game view at the end. The update server runs
 * alongside, holding the version -Dupdate (none when unset) with the packaged resources as its
 * build; "FRAME:button:CODE" clicks a button of the dialog showing (-1 positive, -2 negative, -3
 * neutral), and each dialog that shows is printed.
 * The stand-in tracking server runs meanwhile; the types of the events it received are printed at
 * the end. With -Dkeep=DIR the app's files (its record stores: the game's save) start as DIR holds
 * them and are left there at the end, so the next run with the same DIR goes on from them.
 * The hero's position is printed before the first frame and after the last.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRun {
    static final int VIEW_SCALE = 2;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        int frames = Integer.getInteger("frames", 100);
        String[] inputs = System.getProperty("input", "").isEmpty() ? new String[0] : System.getProperty("input").split(";");
        // Serves until the run's JVM ends.
        UpdateServer.start(System.getProperty("update"), new File("target/resources.ap_"));
        TrackingServer tracking = new TrackingServer();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        String keep = System.getProperty("keep");
        if (keep != null) {
            copy(new File(keep), files);
        }
        Activity activity = start(System.getProperty("start", "launcher"));
        if (activity == null) {
            System.out.println("the licence check did not pass: the game did not start");
            return;
        }
        Dialog shown = null;
        View view = layout(((Start) activity).engine.view);
        System.out.println("hero at " + heroAt());
        for (int frame = 0; frame < frames; frame++) {
            for (String input : inputs) {
                replay(view, input.split(":"), frame);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameEngine.FRAME_MS));
            // Frames keep real time, so the app's own threads (network) move on alongside.
            Thread.sleep(GameEngine.FRAME_MS);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != shown) {
                shown = latest;
                System.out.println("dialog: " + shadowOf(shown).getTitle()
                        + (shown instanceof AlertDialog ? ": " + shadowOf((AlertDialog) shown).getMessage() : ""));
            }
        }
        System.out.println("hero at " + heroAt());
        String shot = System.getProperty("shot");
        if (shot != null) {
            try (FileOutputStream out = new FileOutputStream(shot)) {
                draw(view).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot written to " + shot);
        }
        List<Object> types = new ArrayList<>();
        for (JSONObject event : tracking.events()) {
            types.add(event.get("type"));
        }
        System.out.println("tracking server received events of types " + types);
        tracking.stop();
        if (keep != null) {
            copy(files, new File(keep));
        }
    }

    /** Makes to hold what from holds, file for file. */
    static void copy(File from, File to) throws IOException {
        if (!from.exists()) {
            return;
        }
        if (to.exists()) {
            try (Stream<Path> old = Files.walk(to.toPath())) {
                old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, to.toPath().resolve(from.toPath().relativize(path)));
            }
        }
    }

    /** Starts the launcher and follows it to the game Activity, or starts the game Activity itself. */
    static Activity start(String which) {
        // Robolectric leaves the SIM operator name null; a device without one reports it empty.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperatorName("");
        if (which.equals("game")) {
            return Robolectric.buildActivity(Start.class).setup().get();
        }
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        for (long end = System.currentTimeMillis() + 10000; !launcher.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            SystemClock.sleep(10);
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(Start.class.getName())) {
            return null;
        }
        return Robolectric.buildActivity(Start.class, next).setup().get();
    }

    /** The hero's position in game pixels. */
    static String heroAt() {
        return GameEngine.hero == null ? "none" : (GameEngine.hero.posX >> 8) + "," + (GameEngine.hero.posY >> 8);
    }

    static View layout(View view) {
        int width = GameScreen.WIDTH * VIEW_SCALE;
        int height = GameScreen.HEIGHT * VIEW_SCALE;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sends the press of an input at its frame and its release HOLD frames later (1 by default). */
    static void replay(View view, String[] input, int frame) {
        int at = Integer.parseInt(input[0]);
        int release = at + (input.length > 3 ? Integer.parseInt(input[3]) : 1);
        if (frame != at && frame != release) {
            return;
        }
        boolean down = frame == at;
        if (input[1].equals("tap")) {
            String[] xy = input[2].split(",");
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                    Integer.parseInt(xy[0]) * VIEW_SCALE, Integer.parseInt(xy[1]) * VIEW_SCALE, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        } else if (input[1].equals("button")) {
            if (down) {
                ShadowAlertDialog.getLatestAlertDialog().getButton(Integer.parseInt(input[2])).performClick();
            }
        } else {
            view.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, Integer.parseInt(input[2])));
        }
    }
}
