package com.downloader;

// Replacement for PRDownloader (not served here)
public interface OnProgressListener {
    void onProgress(Progress progress);
}
