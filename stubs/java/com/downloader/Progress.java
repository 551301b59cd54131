package com.downloader;

// Replacement for PRDownloader (not served here): bytes written so far, and the size (-1 when the server gives none)
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
