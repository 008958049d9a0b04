package com.solsatra.android.GAND.GloftSIGU;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import app.core.midlet.GameMidlet;

import compat.ui.lcdui.Graphics;
import compat.ui.lcdui.Image;

/**
 * The game's main class. Its frame loop runs on the main looper: each frame updates the game and
 * paints it into the frame image that the view shows.
 */
public class GameEngine implements Runnable {
    static final String TAG = "GloftSIGU";
    static final int VALUE = 1;
    static final int FRAME_MS = 50;

    static GameEngine instance;
    static Graphics screenGraphics;
    static int frameCounter;
    /** The app properties. */
    static GameMidlet config;

    final GameMidlet activity;
    public final GameView view;
    final Image frame;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public GameEngine(GameMidlet activity) {
        instance = this;
        config = activity;
        this.activity = activity;
        frame = Image.createImage(GameScreen.WIDTH, GameScreen.HEIGHT);
        screenGraphics = frame.getGraphics();
        view = new GameView(activity, this);
    }

    public void start() {
        running = true;
        Log.i(TAG, "game started");
        handler.post(this);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        update();
        paint(screenGraphics);
        view.invalidate();
        handler.postDelayed(this, FRAME_MS);
    }

    void update() {
        frameCounter++;
        TrackingManager.getInstance().tick();
    }

    void paint(Graphics g) {
        g.setColor(0x203040);
        g.fillRect(0, 0, GameScreen.WIDTH, GameScreen.HEIGHT);
        g.setColor(0xFFFFFF);
        g.drawString("frame " + frameCounter, 4, 4, Graphics.TOP | Graphics.LEFT);
    }

    /** The bytes combined with the key's bytes in turn; doing it again with the same key undoes it. */
    static byte[] formatBr64(byte[] data, String key, boolean encode) {
        byte[] keyBytes = key.getBytes();
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }

    /** The bytes as URL-safe Base64 text. */
    static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
