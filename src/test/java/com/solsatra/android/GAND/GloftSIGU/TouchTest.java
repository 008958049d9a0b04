/*
 * Feeds MotionEvents and KeyEvents into the game view laid out by GameRun and checks the effect
 * after GameplayTest.frames: hero movement, rounds, drawn pixels, screen changes and
 * TouchController state. Points are given in game pixels and scaled by GameRun.VIEW_SCALE into
 * view coordinates. Each test starts a fresh game, clears every pointer and runs five frames, so
 * nothing from an earlier test is still held.
 */
package com.solsatra.android.GAND.GloftSIGU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.core.midlet.GameMidlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Touches on the game view's buttons and its keys, as the game Activity gets them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {
    /**
     * Game-pixel centres of the east arrow, fire, the reload soft key, a spot with no button and
     * the menu soft key.
     */
    static final int[] EAST = { 105, 229 }, FIRE = { 437, 180 }, RELOAD = { 30, 305 }, EMPTY = { 240, 100 }, MENU = { 450, 305 };
    /**
     * Pointer index 1 is shifted into the pointer-index bits and combined with the action code,
     * giving a second finger's down or up.
     */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    /**
     * The laid-out game view that gets every dispatched event.
     */
    View view;

    @Before
    public void startGame() {
        GameRun.start("game");
        view = GameRun.layout(GameEngine.instance.view);
        GameEngine.touch.resetAllPointers();
        GameplayTest.frames(5);
    }

    /** A touch event with pointers 0, 1, ... at the points, in game pixels. */
    void touch(int action, int[]... points) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Scaled into view coordinates; if VIEW_SCALE were 2, the point 105, 229 would arrive
            // as 210, 458.
            at[i].x = points[i][0] * GameRun.VIEW_SCALE;
            at[i].y = points[i][1] * GameRun.VIEW_SCALE;
        }
        long now = SystemClock.uptimeMillis();
        // Every pointer goes in one touchscreen event, as a multi-touch gesture reports them; the
        // event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, points.length, ids, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The hero stands still for n frames. */
    static void standing(int n) {
        int x = GameEngine.hero.posX;
        GameplayTest.frames(n);
        assertEquals(x, GameEngine.hero.posX);
    }

    @Test
    public void aTapWalksTheHeroAndAHeldButtonKeepsItWalkingTillReleased() {
        int x = GameEngine.hero.posX;
        // A tap held only four frames must already move the hero.
        touch(MotionEvent.ACTION_DOWN, EAST);
        GameplayTest.frames(4);
        touch(MotionEvent.ACTION_UP, EAST);
        GameplayTest.frames(1);
        assertTrue(GameEngine.hero.posX > x);
        x = GameEngine.hero.posX;
        touch(MotionEvent.ACTION_DOWN, EAST);
        // Ten held frames must cover more than 20 game pixels.
        GameplayTest.frames(10);
        assertTrue(GameEngine.hero.posX > x + (20 << 8));
        touch(MotionEvent.ACTION_UP, EAST);
        GameplayTest.frames(1);
        // One frame after the release, then five frames with no change of x.
        standing(5);
    }

    @Test
    public void twoFingersWalkAndFireAndSlidingOffTheHeldButtonStops() throws InterruptedException {
        int x = GameEngine.hero.posX;
        int rounds = GameEngine.hero.attackTable[2][1];
        touch(MotionEvent.ACTION_DOWN, EAST);
        GameplayTest.frames(1);
        // The second finger goes down on fire while the first stays on east; each event lists both
        // pointers.
        touch(SECOND_DOWN, EAST, FIRE);
        GameplayTest.frames(10);
        // Firing uses up rounds from attackTable[2][1].
        assertTrue(GameEngine.hero.attackTable[2][1] < rounds);
        // Held past the long press while the other finger walks.
        Thread.sleep(600);
        GameplayTest.frames(1);
        assertTrue(GameEngine.isKeyHeldFor(11, 500));
        touch(SECOND_UP, EAST, FIRE);
        GameplayTest.frames(2);
        assertTrue(GameEngine.hero.posX > x + (20 << 8));
        // Moving the one finger left onto the empty spot slides it off east, which must stop the
        // walk with no up event.
        touch(MotionEvent.ACTION_MOVE, EMPTY);
        GameplayTest.frames(1);
        standing(5);
        touch(MotionEvent.ACTION_UP, EMPTY);
        GameplayTest.frames(1);
        // With the last pointer up no touch is left active.
        assertFalse(TouchController.isTouchActive());
    }

    @Test
    public void theSixKeyWalksTheHeroAsItsButtonDoes() {
        int x = GameEngine.hero.posX;
        // Key 6 must walk the hero as far as holding the east button does.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
        GameplayTest.frames(10);
        assertTrue(GameEngine.hero.posX > x + (20 << 8));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6));
        GameplayTest.frames(1);
        standing(5);
    }

    @Test
    public void theFireButtonIsDrawnPressedWhileHeld() {
        // Pressed colour 0xF0D040 with full alpha; the pixel 30 left of and 26 above the fire
        // centre is compared while held and after release.
        int pressed = 0xFF000000 | 0xF0D040;
        touch(MotionEvent.ACTION_DOWN, FIRE);
        GameplayTest.frames(2);
        assertEquals(pressed, GameEngine.instance.frame.getBitmap().getPixel(FIRE[0] - 30, FIRE[1] - 26));
        touch(MotionEvent.ACTION_UP, FIRE);
        GameplayTest.frames(2);
        assertNotEquals(pressed, GameEngine.instance.frame.getBitmap().getPixel(FIRE[0] - 30, FIRE[1] - 26));
    }

    @Test
    public void aTappedSoftKeyReloadsOnceAndIsLetGo() {
        HeroPlayer hero = GameEngine.hero;
        // Five rounds leaves room for a reload to fill.
        hero.attackTable[2][1] = 5;
        touch(MotionEvent.ACTION_DOWN, RELOAD);
        GameplayTest.frames(1);
        // Nothing happens on the down; the tap counts only on release.
        assertEquals(5, hero.attackTable[2][1]);
        touch(MotionEvent.ACTION_UP, RELOAD);
        GameplayTest.frames(1);
        // Region 12 stays active after the up; 19 more frames finish the reload, filling the
        // rounds to the owner's params[4] and letting key 18 go.
        assertTrue(GameEngine.touch.isRegionActive(12));
        GameplayTest.frames(19);
        assertEquals(hero.owner.params[4], hero.attackTable[2][1]);
        assertFalse(GameEngine.isKeyHeld(18));
    }

    @Test
    public void theRightSoftKeyKeepsOffTheLeftOnesBox() {
        // Off play, in two-state mode's third sub-state, where the right soft key has no box of its own.
        GameEngine.screenId = 8;
        GameEngine.twoStateMode = true;
        GameEngine.subState = 3;
        try {
            // Soft keys are enabled on both sides and their regions rebuilt for this screen state
            // before the touch.
            TouchController.setSoftKeyEnabled(true, true);
            GameEngine.touch.updateSoftKeyRegions();
            touch(MotionEvent.ACTION_DOWN, RELOAD);
            touch(MotionEvent.ACTION_UP, RELOAD);
            // No frame runs, so processPointers is called directly; the touch on the left box must
            // set key flag 12 and not 13.
            GameEngine.touch.processPointers();
            assertTrue(GameEngine.touch.keyDownFlags[12]);
            assertFalse(GameEngine.touch.keyDownFlags[13]);
        } finally {
            GameEngine.screenId = GameEngine.SCREEN_PLAY;
            GameEngine.twoStateMode = false;
            GameEngine.subState = 0;
        }
    }

    /** A tap: down, a frame, up, a frame. */
    void tap(int[] at) {
        touch(MotionEvent.ACTION_DOWN, at);
        GameplayTest.frames(1);
        touch(MotionEvent.ACTION_UP, at);
        GameplayTest.frames(1);
    }

    static int[] item(int i) {
        // Centre of menu item i from its rect as x, y, width, height: a rect 100, 50, 80, 20 gives
        // 140, 60.
        int[] r = GameEngine.menuRect(i);
        return new int[] { r[0] + r[2] / 2, r[1] + r[3] / 2 };
    }

    @Test
    public void theRightSoftKeyPausesPlayAndResumesIt() {
        tap(MENU);
        assertEquals(GameEngine.SCREEN_PAUSE, GameEngine.screenId);
        // While paused the walking key must not move the hero.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
        standing(10);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_6));
        tap(MENU);
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
    }

    @Test
    public void aPauseMenuItemLetGoOnIsPickedAndOneSlidOffIsNot() {
        tap(MENU);
        // Moving the hero first lets item 1's effect show as the hero back at x 100.
        GameEngine.hero.setPosition(600 << 8, 300 << 8);
        touch(MotionEvent.ACTION_DOWN, item(1));
        GameplayTest.frames(1);
        // Sliding from item 1 to 240, 250 before letting go must pick nothing, so the pause screen
        // stays.
        int[] off = { 240, 250 };
        touch(MotionEvent.ACTION_MOVE, off);
        GameplayTest.frames(1);
        touch(MotionEvent.ACTION_UP, off);
        GameplayTest.frames(1);
        assertEquals(GameEngine.SCREEN_PAUSE, GameEngine.screenId);
        tap(item(1));
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
        assertEquals(100 << 8, GameEngine.hero.posX);
    }

    @Test
    public void thePauseMenusKeysMoveTheSelectionAndQuitEndsTheGame() {
        // The right soft key opens the pause menu; three presses of 8 move the selection to quit
        // and 5 picks it, which ends the activity.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SOFT_RIGHT));
        GameplayTest.frames(1);
        for (int key : new int[] { KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_5 }) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            GameplayTest.frames(1);
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertTrue(GameMidlet.instance.isFinishing());
    }

    @Test
    public void theResultsNextItemStartsTheNextLevelAtOnce() {
        Entity end = GameEngine.findById(34);
        // Standing 20 right of and 40 below entity 34 ends the level within two frames.
        GameEngine.hero.setPosition(end.posX + (20 << 8), end.posY + (40 << 8));
        GameplayTest.frames(2);
        assertEquals(GameEngine.SCREEN_RESULTS, GameEngine.screenId);
        tap(item(0));
        assertEquals(1, GameEngine.levelIndex);
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
    }

    /** Back in play from the pause menu, the aim marks follow a held touch again. */
    @Test
    public void afterResumingTheAimMarksFollowTheTouch() {
        tap(MENU);
        // Pause, then item 0 resumes play.
        tap(item(0));
        assertEquals(GameEngine.SCREEN_PLAY, GameEngine.screenId);
        touch(MotionEvent.ACTION_DOWN, EMPTY);
        GameplayTest.frames(2);
        // The HUD values read here must equal the touch point's game x and y.
        assertEquals(EMPTY[0], GameEngine.getHudValue(2, 31, 2));
        assertEquals(EMPTY[1], GameEngine.getHudValue(2, 32, 3));
    }

    /** A touch in play shows the aim marks under it: the white one, the black one at its middle. */
    @Test
    public void aTouchInPlayDrawsTheAimMarksAtTheTouch() {
        touch(MotionEvent.ACTION_DOWN, EMPTY);
        GameplayTest.frames(2);
        // 6 pixels right of the touch is white and the touch point itself black, both fully
        // opaque.
        assertEquals(0xFFFFFFFF, GameEngine.instance.frame.getBitmap().getPixel(EMPTY[0] + 6, EMPTY[1]));
        assertEquals(0xFF000000, GameEngine.instance.frame.getBitmap().getPixel(EMPTY[0], EMPTY[1]));
    }
}
