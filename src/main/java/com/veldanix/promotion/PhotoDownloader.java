package com.veldanix.promotion;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads one file into the app's cache folder + folder, unless it is saved there already. Runs
 * on the thread that calls it and posts its result through the given handler. VideoDownloader
 * shares this routine.
 */
public class PhotoDownloader {
    static final int TIMEOUT_MS = 10000;

    protected final Handler handler;
    protected final String extension;
    protected final File directory;
    private final String url;
    private final String fileName;

    public PhotoDownloader(Context context, Handler handler, String url, String fileName, String extension, String folder) {
        this.handler = handler;
        this.url = url;
        this.fileName = fileName;
        this.extension = extension;
        this.directory = new File(context.getCacheDir() + folder);
    }

    /**
     * Success with the saved file, TimeOut on a socket time-out, else Error. No partial file stays.
     */
    public void makeDownloadRequest(DownloadCallback<File> cb) {
        File file = new File(directory, fileName + extension);
        File part = new File(directory, fileName + extension + ".part");
        Result<File> result;
        try {
            if (!file.exists()) {
                directory.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot save " + file);
                }
            }
            result = new Result.Success<>(file);
        } catch (SocketTimeoutException e) {
            result = new Result.TimeOut<>();
        } catch (IOException e) {
            result = new Result.Error<>(e);
        } finally {
            part.delete();
        }
        Result<File> answer = result;
        handler.post(() -> cb.onComplete(answer));
    }
}
