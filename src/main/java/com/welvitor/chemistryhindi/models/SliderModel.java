package com.welvitor.chemistryhindi.models;

/**
 * Immutable slide for the home banner pager: a drawable resource id and the URL that goes with it.
 */
public class SliderModel {
    private final int image;
    private final String url;

    public SliderModel(int image, String url) {
        this.image = image;
        this.url = url;
    }

    public int getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
