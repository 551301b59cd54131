/*
 * Robolectric checks of the launcher screen, each starting MainActivity through Screens.start and
 * reading views by id. They confirm the slider holds two slides and the three tile sections list
 * the expected titles in order. Each tile must start the right screen with the extras that screen
 * reads, or load its address in WebViewActivity. Offline, a tile or slide tap only raises the No
 * Internet dialog, and online a slide tap sends a view intent once its image has loaded.
 */
package com.welvitor.chemistryhindi;

import static com.welvitor.chemistryhindi.Screens.dialog;
import static com.welvitor.chemistryhindi.Screens.find;
import static com.welvitor.chemistryhindi.Screens.goOffline;
import static com.welvitor.chemistryhindi.Screens.list;
import static com.welvitor.chemistryhindi.Screens.next;
import static com.welvitor.chemistryhindi.Screens.row;
import static com.welvitor.chemistryhindi.Screens.settle;
import static com.welvitor.chemistryhindi.Screens.start;
import static com.welvitor.chemistryhindi.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.welvitor.chemistryhindi.activities.MainActivity;
import com.welvitor.chemistryhindi.activities.WebViewActivity;
import com.welvitor.chemistryhindi.activities.notes.ListActivityDirect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Two different classes share the simple name CategoryActivity, so both are given by full
     * class name as strings rather than imported.
     */
    private static final String NOTES = "com.welvitor.chemistryhindi.activities.notes.CategoryActivity";
    private static final String VIDEOS = "com.welvitor.chemistryhindi.activities.mock.CategoryActivity";
    private static final String WEB = WebViewActivity.class.getName();
    /**
     * The same address is expected from the last tile of both the second and third sections.
     */
    private static final String CHANNEL = "https://whatsapp.com/channel/EXAMPLE_CHANNEL_ID";

    @Test
    public void launcherShowsTheSliderAndTheTiles() {
        MainActivity home = start(MainActivity.class);

        assertNotNull(find(home.getWindow().getDecorView(), "Chemistry Hindi"));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.slider)).getAdapter().getCount());
        String[][] tiles = {
                {"प्रीमियम नोट्स", "एडवांस नोट्स"},
                {"NCERT बुक", "NCERT समाधान", "विडियो कक्षाएँ", "MCQs पीडीऍफ़", "अन्य एप्प्स", "फॉलो करें"},
                {"NEET Hacks", "भौतिकी विज्ञान", "जीव विज्ञान", "गणित App", "NCERT समाधान", "फॉलो करें"}};
        int[] sections = {R.id.content1, R.id.content2, R.id.content3};
        for (int s = 0; s < sections.length; s++) {
            // Comparing the count first makes an extra or missing tile fail here rather than as a
            // missing row.
            assertEquals(tiles[s].length, list(home, sections[s]).getAdapter().getItemCount());
            for (int i = 0; i < tiles[s].length; i++) {
                assertEquals(tiles[s][i], text(row(home, sections[s], i), R.id.title));
            }
        }
    }

    @Test
    public void eachTileOpensItsScreenWithTheExtrasItReads() {
        // Each entry is section, position in it, expected started class, and the expected
        // config_name extra or, for web tiles, the address the web view loads; content3 positions
        // 1 to 3 are not tapped.
        Object[][] taps = {
                {R.id.content1, 0, ListActivityDirect.class.getName(), "notes.json"},
                {R.id.content1, 1, NOTES, "noteshw.json"},
                {R.id.content2, 0, NOTES, "ncert.json"},
                {R.id.content2, 1, NOTES, "ncertsol.json"},
                {R.id.content2, 2, VIDEOS, "videos.json"},
                {R.id.content2, 3, NOTES, "mcqs.json"},
                {R.id.content2, 4, WEB, "https://play.google.com/store/apps/developer?id=Sample+Studio"},
                {R.id.content2, 5, WEB, CHANNEL},
                {R.id.content3, 0, WEB, "https://play.google.com/store/apps/details?id=com.example.neet"},
                {R.id.content3, 4, WEB, "https://play.google.com/store/apps/details?id=com.welvitor.ncerthindi"},
                {R.id.content3, 5, WEB, CHANNEL}};
        MainActivity home = start(MainActivity.class);
        for (Object[] tap : taps) {
            View tile = row(home, (int) tap[0], (int) tap[1]);
            tile.performClick();
            // Peeking leaves the intent queued, so next() in the web branch can still open that
            // screen from it.
            Intent intent = shadowOf(home).peekNextStartedActivity();
            assertEquals(tap[2], intent.getComponent().getClassName());
            if (WEB.equals(tap[2])) {
                WebViewActivity web = next(home, WebViewActivity.class);
                // Web tiles are checked by what the WebView actually loaded, so the screen has to
                // be created rather than its intent read.
                assertEquals(tap[3], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            } else {
                assertEquals(tap[3], intent.getStringExtra("config_name"));
                // The started screen's title extra must equal the tile's visible title.
                assertEquals(text(tile, R.id.title), intent.getStringExtra("title"));
                // Takes the intent off the queue, as next() does in the web branch, so the
                // following tap's peek sees its own intent.
                shadowOf(home).getNextStartedActivity();
            }
        }
    }

    @Test
    public void offlineATileOrASlideShowsTheNoInternetDialog() {
        MainActivity home = start(MainActivity.class);
        goOffline();

        row(home, R.id.content2, 0).performClick();
        assertNotNull(find(dialog().getWindow().getDecorView(), "No Internet"));
        dialog().dismiss();
        ((ViewPager) home.findViewById(R.id.slider)).getChildAt(0).performClick();
        assertNotNull(find(dialog().getWindow().getDecorView(), "No Internet"));
        // Neither offline tap may have started a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aSlideShowsItsImageAndATapOpensItsLink() throws InterruptedException {
        MainActivity home = start(MainActivity.class);
        ViewPager slider = home.findViewById(R.id.slider);
        ImageView slide = home.findViewById(R.id.iv_auto_image_slider);
        // The slide image loads in the background, so the looper runs until the ImageView has a
        // drawable before the tap.
        settle(() -> slide.getDrawable() != null);

        slider.getChildAt(0).performClick();
        Intent intent = shadowOf((Activity) home).getNextStartedActivity();
        // A slide leaves the app through a standard view intent instead of the in-app
        // WebViewActivity.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.welvitor.chemistryhindi", intent.getDataString());
    }
}
