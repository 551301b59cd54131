/*
 * Robolectric tests of the notes screens, from category lists down to the PDF viewer. Inputs are
 * either bundled config names or JSON built by category and notes and served by Screens.serve on
 * the loopback address, so config loads and downloads go through real HTTP. The tests cover
 * navigation through nested categories, offline caching of server configs, failure toasts, the
 * download, read and delete cycle of a note, rows recycled during a download, the ad gate on the
 * second list, the direct list over assets and downloaded files, and where ad rows sit in
 * ListActivity.ItemAdapter.
 */
package com.welvitor.chemistryhindi;

import static com.welvitor.chemistryhindi.Screens.PDF;
import static com.welvitor.chemistryhindi.Screens.bytes;
import static com.welvitor.chemistryhindi.Screens.dialog;
import static com.welvitor.chemistryhindi.Screens.find;
import static com.welvitor.chemistryhindi.Screens.goOffline;
import static com.welvitor.chemistryhindi.Screens.list;
import static com.welvitor.chemistryhindi.Screens.next;
import static com.welvitor.chemistryhindi.Screens.row;
import static com.welvitor.chemistryhindi.Screens.serve;
import static com.welvitor.chemistryhindi.Screens.settle;
import static com.welvitor.chemistryhindi.Screens.start;
import static com.welvitor.chemistryhindi.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitor.chemistryhindi.activities.notes.CategoryActivity;
import com.welvitor.chemistryhindi.activities.notes.CategoryActivity2;
import com.welvitor.chemistryhindi.activities.notes.ListActivity;
import com.welvitor.chemistryhindi.activities.notes.ListActivity2;
import com.welvitor.chemistryhindi.activities.notes.ListActivityDirect;
import com.welvitor.chemistryhindi.activities.notes.PdfViewerActivity;
import com.welvitor.chemistryhindi.activities.notes.PdfViewerActivity2;
import com.welvitor.chemistryhindi.activities.notes.PdfViewerAssetsActivity;
import com.welvitor.chemistryhindi.activities.notes.SubCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * One category whose only item is titled with the category title plus " note", so
     * category("Organic", url) yields an item "Organic note", the title later expected in the
     * viewer's toolbar.
     */
    private static String category(String title, String url) {
        return "{\"category_title\":\"" + title + "\",\"category_image\":\"S\",\"items\":[{\"item_title\":\""
                + title + " note\",\"item_url\":\"" + url + "\",\"encryption\":false}]}";
    }

    /**
     * Builds count notes named n0 to n(count-1), all pointing at url; a comma goes before every
     * entry but the first, so notes(2, "x") gives items n0 and n1, and notes(0, url) gives an
     * empty array.
     */
    private static String notes(int count, String url) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) {
            items.append(i == 0 ? "" : ",").append("{\"item_title\":\"n").append(i).append("\",\"item_url\":\"").append(url).append("\",\"encryption\":false}");
        }
        return "{\"items\":[" + items + "]}";
    }

    private static Button button(Activity screen, int position) {
        return row(screen, R.id.myRecycler, position).findViewById(R.id.downloadButton);
    }

    /**
     * A viewer shows one row per PDF page, so its item count is the page count.
     */
    private static int pages(Activity viewer) {
        return list(viewer, R.id.myRecycler).getAdapter().getItemCount();
    }

    @Test
    public void categoriesOpenSubCategoriesAndTheirLists() {
        // noteshw.json is a bundled config: its first category opens subcategories and its second
        // opens a note list directly.
        CategoryActivity categories = start(CategoryActivity.class, "config_name", "noteshw.json", "title", "एडवांस नोट्स");
        row(categories, R.id.myRecycler, 0).performClick();
        SubCategoryActivity sub = next(categories, SubCategoryActivity.class);
        assertEquals("परमाणु की संरचना", text(row(sub, R.id.myRecycler, 0), R.id.title));

        row(sub, R.id.myRecycler, 1).performClick();
        ListActivity notes = next(sub, ListActivity.class);
        assertEquals("रासायनिक साम्य", text(row(notes, R.id.myRecycler, 0), R.id.itemNameTextView));

        row(categories, R.id.myRecycler, 1).performClick();
        notes = next(categories, ListActivity.class);
        assertEquals("हाइड्रोकार्बन", text(row(notes, R.id.myRecycler, 0), R.id.itemNameTextView));

        // Three levels, Level 2 holding Level 3 in its categories, passed as raw JSON in the
        // "category" extra instead of a config name.
        String deep = "{\"categories\":[{\"category_title\":\"Level 2\",\"category_image\":\"2\",\"categories\":["
                + category("Level 3", "x") + "]}]}";
        SubCategoryActivity level1 = start(SubCategoryActivity.class, "category", deep, "title", "Level 1");
        row(level1, R.id.myRecycler, 0).performClick();
        // A subcategory that itself has categories opens another SubCategoryActivity instead of a
        // list.
        assertEquals("Level 3", text(row(next(level1, SubCategoryActivity.class), R.id.myRecycler, 0), R.id.title));
    }

    @Test
    public void serverCategoriesAreCachedForOfflineUse() throws Exception {
        // The second category has neither items nor categories, which the screen answers with a
        // toast.
        String json = "{\"categories\":[" + category("Inorganic", "x") + ",{\"category_title\":\"Empty\",\"category_image\":\"E\"}]}";
        // The served URL itself is the config_name, which makes CategoryActivity load from the
        // server.
        String config = serve("/api/", 200, bytes(json));
        CategoryActivity online = start(CategoryActivity.class, "config_name", config, "title", "Server");
        settle(() -> list(online, R.id.myRecycler).getChildCount() == 2);
        // The cache file is named after the title extra: "Server" plus notes_cache.json.
        assertTrue(new File(online.getFilesDir(), "Servernotes_cache.json").exists());
        row(online, R.id.myRecycler, 1).performClick();
        assertEquals("We are adding new data soon!", ShadowToast.getTextOfLatestToast());

        goOffline();
        CategoryActivity cached = start(CategoryActivity.class, "config_name", config, "title", "Server");
        assertEquals("Inorganic", text(row(cached, R.id.myRecycler, 0), R.id.title));
        // A new title has no cache file, so offline there is only the toast.
        start(CategoryActivity.class, "config_name", config, "title", "Never loaded");
        assertEquals("Internet is required to load categories from the server.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerFailureEndsTheLoadingWithAWarning() throws Exception {
        // An empty gzip body fails the request with an exception that has no message
        String config = serve("/broken/", 200, new byte[0], "Content-Encoding", "gzip");
        for (Class<? extends Activity> screen : List.of(CategoryActivity.class, CategoryActivity2.class)) {
            // Clears the previous screen's toast so the wait below cannot succeed on it.
            ShadowToast.reset();
            Activity categories = start(screen, "config_name", config, "title", "Broken");
            settle(() -> "Failed to load categories from the server.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, categories.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void aNoteDownloadsOpensAndIsDeleted() throws Exception {
        // The body is the bundled sample.pdf, which has one page.
        String url = serve("/note.pdf", 200, PDF);
        ListActivity notes = start(ListActivity.class, "data", category("Organic", url), "title", "Organic");
        assertEquals("Download", button(notes, 0).getText().toString());

        button(notes, 0).performClick();
        settle(() -> "Read".contentEquals(button(notes, 0).getText()));
        View row = row(notes, R.id.myRecycler, 0);
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress());
        // Exactly one file beginning file_Organic_ is saved in the files dir.
        assertEquals(1, notes.getFilesDir().list((dir, name) -> name.startsWith("file_Organic_")).length);

        button(notes, 0).performClick();
        // A tap on a downloaded note opens the viewer instead of downloading again.
        PdfViewerActivity viewer = next(notes, PdfViewerActivity.class);
        assertEquals("Organic note", viewer.getSupportActionBar().getTitle());
        assertEquals(1, pages(viewer));

        row.findViewById(R.id.deleteButton).performClick();
        dialog().findViewById(R.id.btn_delete).performClick();
        assertEquals(0, notes.getFilesDir().list((dir, name) -> name.startsWith("file_Organic_")).length);
        assertEquals("Download", button(notes, 0).getText().toString());
    }

    @Test
    public void aRowRecycledDuringADownloadShowsOnlyItsOwnNote() throws Exception {
        // Thirty rows make the list longer than the screen, so scrolling recycles the first row's
        // holder.
        ListActivity notes = start(ListActivity.class, "data", notes(30, serve("/many.pdf", 200, PDF)), "title", "Many");
        RecyclerView recycler = list(notes, R.id.myRecycler);
        RecyclerView.ViewHolder downloading = recycler.findViewHolderForAdapterPosition(0);
        button(notes, 0).performClick();
        // Scrolls 50 pixels at a time, at most 100 times, until the holder leaves position 0; -1
        // while detached also keeps the loop going.
        for (int i = 0; i < 100 && downloading.getLayoutPosition() <= 0; i++) {
            recycler.scrollBy(0, 50);
        }
        assertTrue(downloading.getLayoutPosition() > 0);
        // The holder now shows another, undownloaded note, so it must show its button and no
        // progress while n0 is still downloading.
        assertEquals(View.VISIBLE, downloading.itemView.findViewById(R.id.downloadButton).getVisibility());
        assertEquals(View.INVISIBLE, downloading.itemView.findViewById(R.id.progressBar).getVisibility());

        settle(() -> notes.getFilesDir().list((dir, name) -> name.startsWith("file_Many_")).length == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the finished download's callbacks have run, they must not write progress text into
        // the reused row.
        assertEquals("", text(downloading.itemView, R.id.progressTextView));
    }

    @Test
    public void aFailedDownloadShowsAnErrorAndStaysUndownloaded() throws Exception {
        String url = serve("/missing.pdf", 404, bytes("not found"));
        ListActivity notes = start(ListActivity.class, "data", category("Organic", url), "title", "Organic");

        button(notes, 0).performClick();
        settle(() -> "Download Error!".equals(ShadowToast.getTextOfLatestToast()));
        // After the 404 the row keeps its Download button, so the note was not saved.
        assertEquals(View.VISIBLE, button(notes, 0).getVisibility());
        assertEquals("Download", button(notes, 0).getText().toString());
    }

    @Test
    public void aRewardedNoteDownloadsOnlyAfterTheAd() throws Exception {
        String note = serve("/note.pdf", 200, PDF);
        String config = serve("/api2/", 200, bytes("{\"categories\":[" + category("Physical", note) + "]}"));
        CategoryActivity2 categories = start(CategoryActivity2.class, "config_name", config, "title", "Rewarded");
        settle(() -> list(categories, R.id.myRecycler).getChildCount() == 1);
        row(categories, R.id.myRecycler, 0).performClick();
        ListActivity2 notes = next(categories, ListActivity2.class);

        // The first tap raises a dialog whose negative button cancels without downloading.
        button(notes, 0).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Download", button(notes, 0).getText().toString());

        button(notes, 0).performClick();
        // The dialog offers Watch Ad, and its positive button is what lets the download start.
        assertNotNull(find(dialog().getWindow().getDecorView(), "Watch Ad"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> "Read".contentEquals(button(notes, 0).getText()));
        button(notes, 0).performClick();
        assertEquals(1, pages(next(notes, PdfViewerActivity2.class)));
    }

    @Test
    public void theDirectListReadsAssetsAndDownloadedFiles() throws IOException {
        // notes.json is bundled; its row 0 is read from the assets through
        // PdfViewerAssetsActivity.
        ListActivityDirect notes = start(ListActivityDirect.class, "config_name", "notes.json", "title", "प्रीमियम नोट्स");
        button(notes, 0).performClick();
        PdfViewerAssetsActivity assetViewer = next(notes, PdfViewerAssetsActivity.class);
        assertEquals("परमाणु की संरचना", assetViewer.getSupportActionBar().getTitle());
        assertEquals(1, pages(assetViewer));

        // A file named file_ plus the note title plus .pdf counts as that note already downloaded;
        // the list is started again so it looks again.
        Files.write(new File(notes.getFilesDir(), "file_रासायनिक आबंधन.pdf").toPath(), PDF);
        notes = start(ListActivityDirect.class, "config_name", "notes.json", "title", "प्रीमियम नोट्स");
        button(notes, 1).performClick();
        assertEquals(1, pages(next(notes, PdfViewerActivity.class)));

        // These bytes are not a PDF, so the viewer's renderer fails and the warning toast shows.
        Files.write(new File(notes.getFilesDir(), "broken.pdf").toPath(), bytes("<html>"));
        start(PdfViewerActivity.class, "file_path", "broken.pdf", "file_name", "Broken");
        assertEquals("Failed to open the notes.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everySixteenthRowIsAnAdAndNoItemIsSkippedOrRepeated() {
        ListActivity notes = start(ListActivity.class, "data", notes(31, "x"), "title", "Many");
        RecyclerView recycler = list(notes, R.id.myRecycler);
        ListActivity.ItemAdapter adapter = (ListActivity.ItemAdapter) recycler.getAdapter();

        // 31 notes plus 2 ad rows.
        assertEquals(33, adapter.getItemCount());
        List<String> titles = new ArrayList<>();
        List<Integer> ads = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (adapter.getItemViewType(position) == 1) {
                ads.add(position);
                continue;
            }
            // Holders are created and bound by hand, so every position is checked even where the
            // list has laid out no row.
            ListActivity.ItemAdapter.ItemViewHolder holder = adapter.onCreateViewHolder(recycler, 0);
            adapter.onBindViewHolder(holder, position);
            titles.add(holder.itemNameTextView.getText().toString());
        }
        // Ads sit at 15 and 31, so position p shows note p minus (p + 1) / 16: position 16 shows
        // n15 and position 32 shows n30.
        assertEquals(List.of(15, 31), ads);
        for (int i = 0; i < 31; i++) {
            assertEquals("n" + i, titles.get(i));
        }
    }
}
