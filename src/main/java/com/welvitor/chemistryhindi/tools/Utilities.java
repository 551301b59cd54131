/*
 * Screen setup steps the activities call from onCreate: the theme must be set before
 * setContentView, while the navigation bar colour and the toolbar need the window and the inflated
 * layout.
 */
package com.welvitor.chemistryhindi.tools;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welvitor.chemistryhindi.R;

public class Utilities {

    public static void getTheme(AppCompatActivity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public static void setNavigation(AppCompatActivity activity) {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    // A null title keeps the app name
    public static void setupToolbar(AppCompatActivity activity, Toolbar toolbar, String title, boolean showBack) {
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar stays null until setSupportActionBar has run, so these two lines
        // cannot be swapped.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }
}
