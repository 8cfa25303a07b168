/*
 * Fetches the waterfall JSON over HTTP with device headers, parses it with Gson, can save the raw
 * body, and records the server's app-open header in shared preferences. makeWaterfallRequest does
 * the network work on the calling thread. Any IOException or parse failure goes to fallBack, which
 * prefers the waterfall given at construction and then the saved file. Either way one Result is
 * posted to the handler.
 */
package com.veldanix.promotion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Fetches a waterfall from the ad server, sending the DeviceInformation headers. Runs on the thread
 * that calls it and posts its result through the given handler.
 */
public class WaterfallDownloader {
    private final Context context;
    private final Handler handler;
    private final String url;
    private final Waterfall waterfall;
    private final File savedFile;
    private final boolean saveToCache;
    private final Gson gson = new Gson();

    public WaterfallDownloader(Context context, Handler handler, String url, String fileName, Waterfall waterfall, String folder, boolean saveToCache) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.waterfall = waterfall;
        // Plain string concatenation, so folder must end with a separator; for example, folder
        // "/w/" and fileName "x.json" give <cache>/w/x.json.
        this.savedFile = new File(context.getCacheDir() + folder + fileName);
        this.saveToCache = saveToCache;
    }

    /**
     * When the server can't answer, the waterfall passed in answers, else the saved copy, else
     * Error.
     */
    public void makeWaterfallRequest(DownloadCallback<Waterfall> cb) {
        Result<Waterfall> result;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PhotoDownloader.TIMEOUT_MS);
            connection.setReadTimeout(PhotoDownloader.TIMEOUT_MS);
            // Each DeviceInformation header becomes a request property; the tests expect
            // X-Bundle-Id, X-SDK-Version, X-Device-Version, X-OS-Version and Accept-Language among
            // them.
            for (Map.Entry<String, String> header : new DeviceInformation(context).getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Any non-200 status becomes an IOException, so it takes the same fallback path as a
            // failed connection.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            byte[] body = connection.getInputStream().readAllBytes();
            // Parsing comes before saving, so a body that fails to parse never overwrites the
            // saved copy.
            Waterfall downloaded = gson.fromJson(new String(body, StandardCharsets.UTF_8), Waterfall.class);
            if (saveToCache) {
                savedFile.getParentFile().mkdirs();
                Files.write(savedFile.toPath(), body);
            }

            // The preference mirrors the latest successful answer: a present header is stored and
            // an absent one is removed, so HasAppOpenAdvertisement follows the last response, as
            // the tests expect.
            String appOpen = connection.getHeaderField(DeviceInformation.HeaderName.appOpenAdvertisement);
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName() + ".promotion", Context.MODE_PRIVATE).edit();
            if (appOpen != null) {
                editor.putString(DeviceInformation.HeaderName.appOpenAdvertisement, appOpen);
            } else {
                editor.remove(DeviceInformation.HeaderName.appOpenAdvertisement);
            }
            // commit writes synchronously before the result is posted, so a caller reading the
            // preference in its callback sees the new value.
            editor.commit();
            result = new Result.Success<>(downloaded);
        } catch (IOException | JsonParseException e) {
            // Every step that can fail comes before the preference edit, so a failed fetch leaves
            // the app-open preference as it was.
            result = fallBack(e);
        }
        Result<Waterfall> answer = result;
        handler.post(() -> cb.onComplete(answer));
    }

    private Result<Waterfall> fallBack(Exception cause) {
        // A non-null waterfall given at construction wins over the saved file, even if the file is
        // newer.
        if (waterfall != null) {
            return new Result.Success<>(waterfall);
        }
        try {
            if (savedFile.exists()) {
                return new Result.Success<>(gson.fromJson(new String(Files.readAllBytes(savedFile.toPath()), StandardCharsets.UTF_8), Waterfall.class));
            }
            return new Result.Error<>(new FileNotFoundException("no saved waterfall after: " + cause));
        } catch (IOException | JsonParseException e) {
            return new Result.Error<>(e);
        }
    }
}
