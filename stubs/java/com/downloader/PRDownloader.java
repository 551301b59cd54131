package com.downloader;

// Replacement for PRDownloader (not served here): downloads a URL into a file over HTTP
public class PRDownloader {

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
