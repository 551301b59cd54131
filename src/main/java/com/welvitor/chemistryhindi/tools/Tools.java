/*
 * Static helpers used by the screens: a network check with its dialog, launchers for the notes
 * direct list, the notes category screen, the mock category screen and the web screen, and readers
 * and writers for JSON text. The three config launchers share one private method that sets the
 * same two extras. The asset reader and the file reader share one UTF-8 read loop, and both return
 * null on an IOException.
 */
package com.welvitor.chemistryhindi.tools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.welvitor.chemistryhindi.activities.WebViewActivity;
import com.welvitor.chemistryhindi.activities.notes.ListActivityDirect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Tools {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so with no connection
        // the result is false rather than a NullPointerException.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showNoInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void startNotesDirectActivity(Context context, String title, String config) {
        startConfigActivity(context, ListActivityDirect.class, title, config);
    }

    public static void startNotesCategoryActivity(Context context, String title, String config) {
        startConfigActivity(context, com.welvitor.chemistryhindi.activities.notes.CategoryActivity.class, title, config);
    }

    public static void startVideosActivity(Context context, String title, String config) {
        startConfigActivity(context, com.welvitor.chemistryhindi.activities.mock.CategoryActivity.class, title, config);
    }

    private static void startConfigActivity(Context context, Class<?> activity, String title, String config) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("config_name", config);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Only "url" is set, so WebViewActivity passes a null title to setupToolbar.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static String loadJSONFromAssets(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            return readText(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // null, not an empty string, marks a missing or unreadable asset, so callers must
            // check for it.
            return null;
        }
    }

    public static boolean isJSONFileExists(Context context, String fileName) {
        // Looks in the private files directory, the same place openFileInput and openFileOutput
        // use, so true means loadJSONFromFile can open the file.
        return new File(context.getFilesDir(), fileName).exists();
    }

    public static String loadJSONFromFile(Context context, String fileName) {
        try (InputStream inputStream = context.openFileInput(fileName)) {
            return readText(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveJSONToFile(Context context, String json, String fileName) {
        // MODE_PRIVATE replaces any earlier file of that name instead of appending to it. A failed
        // write is only logged, and the caller is not told.
        try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            outputStream.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every chunk as raw bytes and decodes them once at the end, so a multi-byte UTF-8
     * character split across two 8192-byte reads still decodes correctly.
     */
    private static String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
        return outputStream.toString("UTF-8");
    }
}
