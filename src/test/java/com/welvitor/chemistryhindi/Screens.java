/*
 * Helpers shared by the Robolectric tests to start screens, wait for background work, look up
 * views and fake the network. start and next run an activity through its full setup and then idle
 * the main looper, and row idles again before reading, so posted work is done first. Work on other
 * threads, such as HTTP calls to a serve server, needs settle instead. PDF holds the bundled
 * sample file's bytes for servers and files.
 */
package com.welvitor.chemistryhindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// Drives the app's screens the way a user and the phone do
final class Screens {

    /**
     * Read relative to the working directory when the class loads; a missing file throws
     * IllegalStateException and fails every test that uses Screens.
     */
    static final byte[] PDF = read("src/main/assets/sample.pdf");

    private Screens() {
    }

    // Starts an activity with string extras given as key, value, ... after the manifest's providers, as a device does
    static <T extends Activity> T start(Class<T> activity, String... extras) {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welvitor.chemistryhindi.com.squareup.picasso");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        // Extras come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(activity, intent);
    }

    // The screen that `from` started last, opened
    static <T extends Activity> T next(Activity from, Class<T> activity) {
        // Taking the intent removes it from the queue, so each started screen is opened at most
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return open(activity, intent);
    }

    private static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and becoming
        // visible.
        T screen = Robolectric.buildActivity(activity, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // Runs the main looper, and lets background work go on, until done
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of advancing the looper clock 10 ms and sleeping 10 ms, about 20
        // seconds at most before the assertion below fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    // A row as the list shows it once the main looper has run
    static View row(Activity screen, int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Null for a position the list has not laid out, such as one scrolled off screen.
        RecyclerView.ViewHolder holder = list(screen, listId).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        // The latest dialog may already be dismissed, hence the check that it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    static View find(View view, String text) {
        // Only a shown TextView with exactly this text matches; the search is depth-first and
        // returns the first match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void goOffline() {
        // With no active network info the app sees itself as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    // A server on this machine that answers every path under `path` with the status, headers (name, value, ...) and body
    static String serve(String path, int status, byte[] body, String... headers) throws IOException {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A context matches its path and every path below it.
        server.createContext(path, exchange -> {
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            // A zero-length body sends a length of 0, which HttpServer treats as chunked encoding
            // with no data.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL carries the chosen port and the path, ready to use as a config_name or item url.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
