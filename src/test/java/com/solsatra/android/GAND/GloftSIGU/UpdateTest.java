/*
 * Robolectric tests of the game's update check, run against an UpdateServer on the loopback that
 * offers a chosen version and a small build file. Before each test, UpdateManager's
 * lastDownloadTime and DialogController.dialogDismissed are reset, since static state would
 * otherwise carry over from an earlier test. After each test, the server is stopped, the dialog
 * language is cleared and the default Locale is restored. launch starts the server before the game
 * and then waits for the check's stored link. Each later step polls with waitFor and idles the
 * main looper, so work posted to the UI thread gets to run.
 */
package com.solsatra.android.GAND.GloftSIGU;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The download address the tests expect UpdateManager to store, and the one they pass to
     * startUpdate.
     */
    static final String LINK = "http://127.0.0.1:18080/download/build.bin";
    /**
     * The build the server hands out; the update test compares the downloaded file with it byte
     * for byte.
     */
    static final byte[] BUILD = {1, 2, 3, 4, 5};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private UpdateServer server;
    /**
     * Read once, when the test instance is built, before any test changes the default Locale, so
     * stop can put it back.
     */
    private final Locale locale = Locale.getDefault();

    /** Each test is a fresh launch of the process: no check made yet, no dialog dismissed. */
    @Before
    public void freshProcess() throws Exception {
        // lastDownloadTime is private and static, so it is reached by reflection and set with a
        // null instance.
        Field lastDownloadTime = UpdateManager.class.getDeclaredField("lastDownloadTime");
        lastDownloadTime.setAccessible(true);
        lastDownloadTime.setLong(null, 0);
        DialogController.dialogDismissed = false;
    }

    @After
    public void stop() {
        // The server stays null in a test that never calls launch, such as the one that runs its
        // own HttpServer.
        if (server != null) {
            server.stop();
        }
        DialogController.language = null;
        Locale.setDefault(locale);
    }

    /** Starts the update server holding that version, then the game, and waits for its launch check and its question. */
    Start launch(String serverVersion) throws Exception {
        // TemporaryFolder gives a fresh folder for each test, so creating the same name once per
        // launch cannot clash.
        File build = folder.newFile("build.bin");
        Files.write(build.toPath(), BUILD);
        server = UpdateServer.start(serverVersion, build);
        Start game = (Start) GameRun.start("game");
        // The download link stays null until the check is answered; an empty string means no
        // update was offered.
        waitFor(() -> UpdateManager.getDownloadLink() != null);
        // Only a non-empty link brings the question, so waiting for a dialog on an empty one would
        // time out.
        if (!UpdateManager.getDownloadLink().isEmpty()) {
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        return game;
    }

    /**
     * Checks the condition first, and only while it is false idles the main looper and sleeps 10
     * ms, failing with "timed out" after 10000 ms; a condition already true returns at once.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Idling after the click lets the work the button posts finish before the caller asserts on
     * it.
     */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Waiting for a dialog other than the one latest before the call still works when launch has
     * already shown the update question.
     */
    static AlertDialog startUpdateWithoutNetwork(Start game) throws InterruptedException {
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        UpdateManager.startUpdate(LINK);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewerVersionStoresItsLinkAndAsks() throws Exception {
        // The game counts as version 1.0.0 here, as theSameVersionStoresNoUpdate shows, so 1.0.1
        // is newer and sets status 1.
        launch("1.0.1");
        assertEquals(LINK, UpdateManager.getDownloadLink());
        assertEquals(1, UpdateManager.getStatus());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the game is available. Update now?", message(ask));
        assertEquals("Update", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Cancel", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void theSameVersionStoresNoUpdate() throws Exception {
        launch("1.0.0");
        assertEquals("", UpdateManager.getDownloadLink());
        assertEquals(0, UpdateManager.getStatus());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateDownloadsTheBuildIntoTheDownloadDirAndItsOkQuits() throws Exception {
        Start game = launch("1.0.1");
        // Update is the positive button; the download is expected to land in
        // StoragePaths.downloadDir as GloftSIGU.bin.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("The download has finished."));
        assertArrayEquals(BUILD, Files.readAllBytes(new File(StoragePaths.downloadDir, "GloftSIGU.bin").toPath()));
        // The progress dialog is picked out of all shown dialogs by type; it must have reached 100
        // and been dismissed once the finish message appears.
        ProgressDialog2 progress = (ProgressDialog2) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog2).findFirst().get();
        assertEquals(100, progress.progressBar.getProgress());
        assertFalse(progress.isShowing());
        // The finish dialog's neutral OK is expected to end the activity.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(game.isFinishing());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndItsOkLetsTheGameGoOn() throws Exception {
        // With no version offered by the server, a download of LINK is expected to fail with the
        // write error, and OK must leave the game running.
        Start game = launch(null);
        UpdateManager.startUpdate(LINK);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The download could not be written.", message(error));
        click(error, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(game.isFinishing());
    }

    @Test
    public void anUpdateStartedWithNoLinkShowsTheError() throws Exception {
        launch(null);
        UpdateManager.startUpdate("");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The download could not be written.", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void anAnswerWithALinkButNoVersionStoresTheLink() throws Exception {
        // Binds the update server's port itself and answers with only the [DOWNLOAD_URL] tag and
        // no version. The finally block frees the port for later tests, because @After only stops
        // the field server.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", UpdateServer.PORT), 0);
        http.createContext("/check", exchange -> {
            byte[] answer = ("[DOWNLOAD_URL]" + LINK).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        try {
            GameRun.start("game");
            waitFor(() -> UpdateManager.getDownloadLink() != null);
            assertEquals(LINK, UpdateManager.getDownloadLink());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void withoutNetworkTheErrorDialogsBackKeyQuitsOnlyForStatus2Or3Or5() throws Exception {
        // One launch serves the whole loop; each status gets a new game, so isFinishing reflects
        // that status alone, and the message "status n" names the failing round.
        launch(null);
        for (int status = 0; status <= 5; status++) {
            Start game = (Start) GameRun.start("game");
            UpdateManager.setStatus(status);
            AlertDialog error = startUpdateWithoutNetwork(game);
            assertEquals("No network connection is available.", message(error));
            error.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(error.isShowing());
            assertEquals("status " + status, status == 2 || status == 3 || status == 5, game.isFinishing());
        }
    }

    @Test
    public void theDialogsSpeakTheChosenLanguage() throws Exception {
        Start game = launch(null);
        // "cn" is expected to switch both the network error text and the first dialog shown in
        // this test to Chinese.
        UpdateManager.setLocale("cn");
        assertEquals("没有可用的网络连接。", message(startUpdateWithoutNetwork(game)));
        assertEquals("正在下载…", shadowOf(ShadowDialog.getShownDialogs().get(0)).getTitle());
    }

    @Test
    public void cancellingTheUpdateQuitsOnlyWhenTheUpdateIsForced() throws Exception {
        Start game = launch("1.0.1");
        // Cancel on an ordinary update leaves the game running; handleResult(3) is expected to ask
        // again as a forced update, where Cancel quits.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        UpdateManager.handleResult(3);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
    }
}
