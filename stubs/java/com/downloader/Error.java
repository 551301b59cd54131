package com.downloader;

// Replacement for PRDownloader (not served here): a failed download (the cause is logged)
public class Error {
}
