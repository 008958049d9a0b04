package com.solsatra.android.GAND.GloftSIGU;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The game Activity's view: shows GameEngine's last frame scaled to the view. Its touches, in game
 * pixels, fill TouchController's pointers; its keys reach the engine as J2ME key codes.
 */
public final class GameView extends View {
    private final GameEngine engine;
    private final Rect target = new Rect();

    GameView(Context context, GameEngine engine) {
        super(context);
        this.engine = engine;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        target.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(engine.frame.getBitmap(), null, target, null);
    }

    /**
     * Each pointer's position and state (0 down, 2 moving, 1 up); the pointer the event is about
     * is also the cursor. The engine's frame maps them onto the buttons.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        for (int i = 0; i < event.getPointerCount(); i++) {
            int id = event.getPointerId(i);
            if (id >= TouchController.pointerCount) {
                continue;
            }
            int x = (int) event.getX(i) * GameScreen.WIDTH / getWidth();
            int y = (int) event.getY(i) * GameScreen.HEIGHT / getHeight();
            TouchController.pointerX[id] = x;
            TouchController.pointerY[id] = y;
            boolean acting = i == event.getActionIndex();
            if (action == MotionEvent.ACTION_MOVE) {
                TouchController.pointerState[id] = 2;
            } else if (action == MotionEvent.ACTION_CANCEL || acting && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)) {
                TouchController.pointerState[id] = 1;
            } else if (acting && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
                TouchController.pointerState[id] = 0;
                TouchController.pointerDownX[id] = x;
                TouchController.pointerDownY[id] = y;
            }
            if (acting) {
                TouchController.cursorX = x;
                TouchController.cursorY = y;
                TouchController.touchState = 1;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = rawKey(keyCode);
        if (key == 0) {
            return super.onKeyDown(keyCode, event);
        }
        if (event.getRepeatCount() == 0) {
            engine.onKeyPress(key);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = rawKey(keyCode);
        if (key == 0) {
            return super.onKeyUp(keyCode, event);
        }
        engine.onKeyRelease(key);
        return true;
    }

    /** The J2ME key code of an Android key: '0' to '9', '*', '#', the soft keys -6 and -7; 0 for any other. */
    static int rawKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
                return '*';
            case KeyEvent.KEYCODE_POUND:
                return '#';
            case KeyEvent.KEYCODE_SOFT_LEFT:
                return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
                return -7;
            default:
                return 0;
        }
    }
}
