package com.drarara.kit.vcs.type;

/**
 * 功能描述 预览位置: the slots a video preview (and its title label) can take on the recording
 * screen, the big left one and the small ones in the right column. The geometry is worked out at
 * run time from the screen size (PreviewLocationBean) and kept on the shared constants.
 */
public enum PreviewLocationType {
    LEFT,
    RIGHT_TOP,
    RIGHT_MIDDLE,
    RIGHT_BOTTOM,
    RIGHT_TOP_LEFT,
    RIGHT_TOP_RIGHT,
    RIGHT_TOP_TEXT,
    RIGHT_MIDDLE_TEXT,
    RIGHT_BOTTOM_TEXT,
    RIGHT_TOP_LEFT_TEXT,
    RIGHT_TOP_RIGHT_TEXT,
    ;

    private int width;
    private int height;
    private int topMargin;
    private int rightMargin;
    private int gravity;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
