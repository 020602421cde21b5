/* Replacement for com.coolerfall.download, not served here: one download. */
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

public final class DownloadRequest {
    String url;
    DownloadCallback callback;
    int retryTime;
    String destinationDirectory;
    long retryIntervalMillis;
    long progressIntervalMillis;

    private DownloadRequest() {
    }

    String fileName() {
        String path = HttpUrl.get(url).encodedPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static final class Builder {
        private final DownloadRequest request = new DownloadRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder retryTime(int retryTime) {
            request.retryTime = retryTime;
            return this;
        }

        public Builder destinationDirectory(String destinationDirectory) {
            request.destinationDirectory = destinationDirectory;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            request.retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            request.progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /**
         * Ignored in this stub; the library orders queued requests by priority.
         */
        public Builder priority(Priority priority) {
            return this;
        }

        /**
         * Ignored in this stub; the library limits the download to these network types.
         */
        public Builder allowedNetworkTypes(int allowedNetworkTypes) {
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
