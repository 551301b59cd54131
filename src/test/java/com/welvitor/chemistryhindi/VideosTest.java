/*
 * Robolectric tests of the video section, reached from the home tile or started directly with a
 * server address. The bundled videos.json gives class categories with lesson counts; a class opens
 * its lesson list titled after it, and a lesson opens WebViewActivity on a search page. A served
 * config shows its categories, while a 500 answer ends with the failure toast and a hidden
 * progress bar.
 */
package com.welvitor.chemistryhindi;

import static com.welvitor.chemistryhindi.Screens.bytes;
import static com.welvitor.chemistryhindi.Screens.list;
import static com.welvitor.chemistryhindi.Screens.next;
import static com.welvitor.chemistryhindi.Screens.row;
import static com.welvitor.chemistryhindi.Screens.serve;
import static com.welvitor.chemistryhindi.Screens.settle;
import static com.welvitor.chemistryhindi.Screens.start;
import static com.welvitor.chemistryhindi.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.welvitor.chemistryhindi.activities.MainActivity;
import com.welvitor.chemistryhindi.activities.WebViewActivity;
import com.welvitor.chemistryhindi.activities.mock.CategoryActivity;
import com.welvitor.chemistryhindi.activities.mock.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void videoClassesOpenTheirListAndAVideoOpensInTheWebView() {
        MainActivity home = start(MainActivity.class);
        // The third tile of the second section opens the video classes.
        row(home, R.id.content2, 2).performClick();
        CategoryActivity videos = next(home, CategoryActivity.class);
        assertEquals("कक्षा 11", text(row(videos, R.id.myRecycler, 0), R.id.title));
        // The count column shows how many lessons the class holds.
        assertEquals("2", text(row(videos, R.id.myRecycler, 0), R.id.cnt));

        row(videos, R.id.myRecycler, 0).performClick();
        ListActivity lessons = next(videos, ListActivity.class);
        // The lesson list is titled with the chosen class.
        assertEquals("कक्षा 11", lessons.getSupportActionBar().getTitle());
        assertEquals("रासायनिक आबंधन", text(row(lessons, R.id.myRecycler, 1), R.id.title));
        assertEquals("2", text(row(lessons, R.id.myRecycler, 1), R.id.cnt));

        row(lessons, R.id.myRecycler, 1).performClick();
        // A lesson opens in the in-app web view, titled with the lesson name.
        WebViewActivity web = next(lessons, WebViewActivity.class);
        assertEquals("रासायनिक आबंधन", web.getSupportActionBar().getTitle());
        assertEquals("https://www.youtube.com/results?search_query=chemical+bonding+class+11+hindi",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void videoClassesComeFromAServer() throws Exception {
        // The category image is an android.resource address for a bundled drawable.
        String url = serve("/videos", 200, bytes("{\"categories\":[{\"category_title\":\"Live\",\"category_image\":\"android.resource://"
                + "com.welvitor.chemistryhindi/drawable/other4\",\"items\":[{\"title\":\"Lesson\",\"count\":\"1\",\"url\":\"u\"}]}]}"));
        CategoryActivity videos = start(CategoryActivity.class, "config_name", url, "title", "Videos");
        // The row appears only after the background request returns, so the test polls.
        settle(() -> list(videos, R.id.myRecycler).getChildCount() == 1);
        assertEquals("Live", text(row(videos, R.id.myRecycler, 0), R.id.title));

        // A 500 status counts as a load failure.
        CategoryActivity failed = start(CategoryActivity.class, "config_name", serve("/down", 500, bytes("error")), "title", "Videos");
        settle(() -> "Failed to load categories from the server.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
    }
}
