package com.solsatra.android.GAND.GloftSIGU;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * The game Activity's view: shows GameEngine's last frame scaled to the view.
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
}
