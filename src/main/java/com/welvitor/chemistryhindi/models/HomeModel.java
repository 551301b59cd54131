package com.welvitor.chemistryhindi.models;

/**
 * Immutable pair of an icon resource id and a name, both fixed at construction.
 */
public class HomeModel {
    private final int icon;
    private final String name;

    public HomeModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
