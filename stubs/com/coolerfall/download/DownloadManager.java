/*
 * Replacement for com.coolerfall.download, not served here: GETs on a thread pool, saved under the
 * URL's last path segment, retried on I/O errors, with every callback on the main thread.
 */
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class DownloadManager {
    private Handler mainHandler;
    private OkHttpDownloader downloader;
    private ExecutorService pool;
    private Logger logger;
    private final AtomicInteger nextId = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    public int add(DownloadRequest request) {
        Task task = new Task(nextId.incrementAndGet(), request);
        tasks.put(task.id, task);
        pool.execute(task);
        return task.id;
    }

    public boolean isDownloading(int id) {
        return tasks.containsKey(id);
    }

    public void cancel(int id) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.cancelled = true;
            Call call = task.call;
            if (call != null) {
                call.cancel();
            }
        }
    }

    public void release() {
        tasks.keySet().forEach(this::cancel);
        pool.shutdownNow();
    }

    private final class Task implements Runnable {
        final int id;
        final DownloadRequest request;
        final File file;
        volatile boolean cancelled;
        volatile Call call;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
            file = new File(request.destinationDirectory, request.fileName());
        }

        @Override
        public void run() {
            logger.log("start " + id + " " + request.url);
            for (int attempt = 0; !cancelled; attempt++) {
                try {
                    int status = transfer();
                    end(status == 0, status, "HTTP " + status);
                    return;
                } catch (IOException e) {
                    file.delete();
                    if (cancelled || attempt >= request.retryTime) {
                        end(false, 0, e.toString());
                        return;
                    }
                    logger.log("retry " + id + " after " + e);
                    post(() -> request.callback.onRetry(id));
                    try {
                        Thread.sleep(request.retryIntervalMillis);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
            end(false, 0, "cancelled");
        }

        /** Fetches the file; returns 0 once it is saved whole, else the HTTP error status. */
        private int transfer() throws IOException {
            call = downloader.client.newCall(new Request.Builder().url(request.url).build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    return response.code();
                }
                long total = response.body().contentLength();
                post(() -> request.callback.onStart(id, total));
                file.getParentFile().mkdirs();
                long done = 0;
                long lastReport = System.currentTimeMillis();
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (System.currentTimeMillis() - lastReport >= request.progressIntervalMillis) {
                            lastReport = System.currentTimeMillis();
                            long downloaded = done;
                            post(() -> request.callback.onProgress(id, downloaded, total));
                        }
                    }
                }
                return 0;
            }
        }

        /** Ends the task with its last callback or, when it was cancelled, with its file removed. */
        private void end(boolean success, int status, String message) {
            if (!tasks.remove(id, this)) {
                file.delete();
                logger.log("cancelled " + id);
            } else if (success) {
                logger.log("success " + id);
                post(() -> request.callback.onSuccess(id, file.getPath()));
            } else {
                logger.log("fail " + id + " " + message);
                post(() -> request.callback.onFailure(id, status, message));
            }
        }

        private void post(Runnable event) {
            mainHandler.post(() -> {
                if (!cancelled) {
                    event.run();
                }
            });
        }
    }

    public static final class Builder {
        private final DownloadManager manager = new DownloadManager();

        public Builder context(Context context) {
            manager.mainHandler = new Handler(context.getMainLooper());
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            manager.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            manager.pool = Executors.newFixedThreadPool(threadPoolSize);
            return this;
        }

        public Builder logger(Logger logger) {
            manager.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return manager;
        }
    }
}
