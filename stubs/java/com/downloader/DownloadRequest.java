package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * Replacement for PRDownloader (not served here): one download, run on a worker thread. The file is
 * written beside its target under a ".temp" name and renamed when complete; progress, completion
 * and errors are delivered on the main thread.
 */
public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;

    private DownloadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public int start(OnDownloadListener onDownloadListener) {
        EXECUTOR.execute(() -> {
            try {
                download();
                mainHandler.post(onDownloadListener::onDownloadComplete);
            } catch (IOException e) {
                Log.e("PRDownloader", "Download failed: " + url, e);
                // The Error passed here is empty, unlike PRDownloader's, which tells a server
                // error from a connection error.
                mainHandler.post(() -> onDownloadListener.onError(new Error()));
            }
        });
        // Ids come from a counter and no call here takes them back, whereas PRDownloader uses its
        // ids for pause, resume and cancel.
        return NEXT_ID.getAndIncrement();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long totalBytes = connection.getContentLengthLong();
            File temp = new File(file.getPath() + ".temp");
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long currentBytes = 0;
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                    currentBytes += length;
                    Progress progress = new Progress(currentBytes, totalBytes);
                    if (onProgressListener != null) {
                        mainHandler.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Only the URL and target file are kept; PRDownloader's builder also offers a tag, priority,
     * headers and timeouts.
     */
    public static class Builder {
        private final String url;
        private final File file;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.file = new File(dirPath, fileName);
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, file);
        }
    }
}
