package com.solsatra.android.GAND.GloftSIGU;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher Activity: starts the game Activity and ends.
 */
public class Launcher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent().setClassName(this, getPackageName() + ".Start"));
        finish();
    }
}
