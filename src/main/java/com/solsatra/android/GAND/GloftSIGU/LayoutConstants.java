/*
 * Screen layout sizes and positions, mostly derived from GameScreen dimensions; as interface
 * fields they are public static final and are computed once, when the interface is initialized.
 */
package com.solsatra.android.GAND.GloftSIGU;

interface LayoutConstants {
    // Layout constants
    int PADDING_SMALL = 14;

    int ROW_HEIGHT = 71;
    int ITEM_HEIGHT = 71;
    int HEADER_HEIGHT = 42;
    int FOOTER_OFFSET = GameScreen.HEIGHT - 20;

    int PANEL_WIDTH = GameScreen.WIDTH;
    /**
     * PANEL_WIDTH equals GameScreen.WIDTH, so this is always 0.
     */
    int CENTER_X = (GameScreen.WIDTH - PANEL_WIDTH) >> 1;
    int FOOTER_TOP = FOOTER_OFFSET - 30;

    int CONTENT_WIDTH = GameScreen.WIDTH;
    int CONTENT_INNER_WIDTH = CONTENT_WIDTH - 20;

    int BOTTOM_BAR_Y = GameScreen.BASE_Y + 45;
    int MENU_Y = GameScreen.HEIGHT - 80;
    int LIST_WIDTH = GameScreen.WIDTH;
    int LIST_INNER_WIDTH = GameScreen.WIDTH - 80;

    /**
     * Always 40, whatever the width: the inner width is the full width minus 80, and half of that
     * 80 is left on each side.
     */
    int LIST_MARGIN_X = (GameScreen.WIDTH - LIST_INNER_WIDTH) >> 1;
    int LIST_MARGIN_Y = (GameScreen.HEIGHT - 160) >> 1;
    int STATUS_Y = GameScreen.HEIGHT - 40;

    int FULL_WIDTH = GameScreen.WIDTH;
    int SCREEN_WIDTH = GameScreen.WIDTH;
    int BUTTON_HEIGHT = 28;
    int ICON_SIZE = 56;
    int SCROLLBAR_X = GameScreen.WIDTH - 10;
    int SCROLLBAR_Y = GameScreen.HEIGHT - 10;
    int PROGRESS_Y = GameScreen.HEIGHT - 10;
    int HINT_Y = GameScreen.HEIGHT - 10;

    int TEXT_SIZE_SMALL = 14;
    int TEXT_BOX_WIDTH = 140;
    int TEXT_SIZE_LARGE = 14;

    int POPUP_Y = GameScreen.TOP_Y + 20;
    int POPUP_TOP = ((GameScreen.HEIGHT - 170) >> 1) - 10;
}
