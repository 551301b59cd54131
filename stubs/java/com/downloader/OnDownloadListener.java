package com.downloader;

// Replacement for PRDownloader (not served here)
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
