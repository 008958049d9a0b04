/*
 * Starts the game and launcher activities through GameRun. The game must draw at least three
 * frames in three frame periods of fake main-looper time, and the launcher, with no licence, gives
 * no activity and leaves LicenseManager status 1.
 */
package com.solsatra.android.GAND.GloftSIGU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void theGameActivityShowsADrawnFrame() {
        Activity game = GameRun.start("game");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameEngine.FRAME_MS * 3));
        assertTrue(GameEngine.frameCounter >= 3);
        Bitmap shot = GameRun.draw(GameRun.layout(((Start) game).engine.view));
        // The pixel two rows above the bottom centre must be cell 0's colour with full alpha 0xFF
        // added.
        assertEquals(0xFF000000 | GameEngine.cellColor(0), shot.getPixel(shot.getWidth() / 2, shot.getHeight() - 2));
    }

    @Test
    public void withoutALicenceTheLauncherEndsWithoutTheGame() {
        assertNull(GameRun.start("launcher"));
        assertEquals(1, LicenseManager.getInstance().status);
    }
}
