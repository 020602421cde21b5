/* Replacement for com.coolerfall.download, not served here. */
package com.coolerfall.download;

public interface DownloadCallback {
    void onStart(int id, long totalBytes);

    void onRetry(int id);

    void onProgress(int id, long downloadedBytes, long totalBytes);

    void onSuccess(int id, String filePath);

    void onFailure(int id, int statusCode, String errMsg);
}
