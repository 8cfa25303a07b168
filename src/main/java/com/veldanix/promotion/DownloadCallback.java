/*
 * Receives the single Result that a downloader posts through its handler.
 */
package com.veldanix.promotion;

public interface DownloadCallback<T> {
    void onComplete(Result<T> result);
}
