package app.core.midlet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftSIGU.GameEngine;
import com.solsatra.android.GAND.GloftSIGU.TrackingManager;
import com.solsatra.android.wrapper.AndroidContextHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The game's MIDlet: the Activity the game runs in. It creates GameEngine and shows its view.
 */
public class GameMidlet extends Activity {
    public static GameMidlet instance;
    public static boolean orientationSet;

    public GameEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AndroidContextHelper.setActivity(this);
        startTracking();
        engine = new GameEngine(this);
        setContentView(engine.view);
        engine.start();
    }

    /**
     * Starts event tracking with the key made of the app properties, the event descriptor shipped
     * in res/raw and the config server of the setting tracking.config, for the data center of the
     * device's country.
     */
    private void startTracking() {
        String appKey = getAppProperty(this, "MIDlet-Name") + ":" + getAppProperty(this, "GAME-GGI") + ":"
                + getAppProperty(this, "MIDlet-Version");
        String events = "";
        try (InputStream in = getResources().openRawResource(
                getResources().getIdentifier("tracking_events", "raw", getPackageName()))) {
            events = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // tracking reports a descriptor it cannot read
        }
        TrackingManager.initialize(appKey, getAppProperty(this, "GAME-IGP-CODE"), "", events,
                System.getProperty("tracking.config", "https://config.example"))
                .setDataCenter(Locale.getDefault().getCountry());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        engine.stop();
        super.onDestroy();
    }

    /**
     * The app property of that name, from the string resource of the same name with '-' read as
     * '_'; null when there is none.
     */
    public static String getAppProperty(Activity midlet, String key) {
        int id = midlet.getResources().getIdentifier(key.replace('-', '_'), "string", midlet.getPackageName());
        return id == 0 ? null : midlet.getString(id);
    }

    /** This MIDlet's app property of that name, as getAppProperty reads it. */
    public String getProperty(String key) {
        return getAppProperty(this, key);
    }

    public void setOrientation(String orientation) throws ReflectiveOperationException {
        setRequestedOrientation(ActivityInfo.class.getField(orientation).getInt(null));
    }

    public void quitApp() {
        finish();
    }
}
