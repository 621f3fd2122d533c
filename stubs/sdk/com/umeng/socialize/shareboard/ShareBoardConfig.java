// Stand-in (not the real SDK) for Umeng share's com.umeng.socialize.shareboard.ShareBoardConfig (share-core is not
// served): the look of the share board (title, background, cancel button, item shape, indicator).
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_NONE = 0;
    public static final int BG_SHAPE_CIRCULAR = 1;
    public static final int BG_SHAPE_ROUNDED_SQUARE = 2;

    public boolean titleVisible = true;
    public int backgroundColor = 0xFFEEEEEE;
    public boolean cancelButtonVisible = true;
    public int menuItemBackgroundShape = BG_SHAPE_CIRCULAR;
    public boolean indicatorVisible = true;

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setMenuItemBackgroundShape(int shape) {
        menuItemBackgroundShape = shape;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        return this;
    }
}
