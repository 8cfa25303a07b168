/*
 * Extends the single-file downloader with a fixed .mp4 extension, and adds a lookup that answers
 * with whatever video the same folder already holds when a fresh download cannot be used.
 */
package com.veldanix.promotion;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Downloads a video as <fileName>.mp4 with PhotoDownloader's routine.
 */
public class VideoDownloader extends PhotoDownloader {

    public VideoDownloader(Context context, Handler handler, String url, String fileName, String folder) {
        super(context, handler, url, fileName, ".mp4", folder);
    }

    /**
     * Success with the newest video already saved in this downloader's folder, else Error.
     */
    public void TryToRetrieveFileInCache(DownloadCallback<File> cb) {
        File newest = null;
        // listFiles returns null when the folder is missing or unreadable, which leaves newest
        // null and gives Error.
        File[] videos = directory.listFiles((dir, name) -> name.endsWith(extension));
        if (videos != null) {
            for (File video : videos) {
                // The strict comparison keeps the first file seen when two videos have the same
                // timestamp.
                if (newest == null || video.lastModified() > newest.lastModified()) {
                    newest = video;
                }
            }
        }
        Result<File> result = newest != null ? new Result.Success<>(newest) : new Result.Error<>(new FileNotFoundException("no video in " + directory));
        handler.post(() -> cb.onComplete(result));
    }
}
