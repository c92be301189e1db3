package com.tallenex.apppin.model;

/**
 * One row of the device list. Its second and third values are given by FragmentDevice but shown
 * by no row, so they are not kept.
 */
public class Infos {
    private final String title;
    private final int drawableId;

    public Infos(String title, String content, int value, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
