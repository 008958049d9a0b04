package app.core.midlet;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftSIGU.GameEngine;
import com.solsatra.android.wrapper.AndroidContextHelper;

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
        engine = new GameEngine(this);
        setContentView(engine.view);
        engine.start();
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
