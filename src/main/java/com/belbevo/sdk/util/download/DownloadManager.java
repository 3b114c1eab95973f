/*
 * Runs resumable downloads. start registers one worker thread per URL in tasks, and runTask reads
 * the size with a HEAD request, names the file after that size, continues from the bytes already
 * on disk with a Range request and reports to the listener on the main thread. stop removes the
 * URL from tasks and interrupts the thread. At the end the worker checks tasks against itself to
 * tell a stop from a finish or a failure. download only checks whether a complete file is already
 * cached.
 */
package com.belbevo.sdk.util.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one file per URL on its own thread, resuming from the bytes already on disk. The file
 * is named "name[size].ext", so a finished file of the right length counts as cached.
 */
public class DownloadManager {

    public interface DownloadCallback {
        /**
         * @param finished whether the file is already fully downloaded
         * @param apk      that file, or null
         * @param size     the remote size, 0 when unknown
         */
        void onResult(boolean finished, File apk, long size);
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object.
     */
    private static volatile DownloadManager instance;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Maps each URL to its worker thread. It is guarded by this, through the synchronized methods
     * and the block at the end of runTask.
     */
    private final Map<String, Thread> tasks = new HashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * A URL already downloading is not started twice.
     */
    public synchronized void start(final DownloadRequest request) {
        // A second call for a URL still in tasks is ignored, even when it has a different folder
        // or listener.
        if (tasks.containsKey(request.url)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runTask(request);
            }
        }, "belbevo-download");
        tasks.put(request.url, thread);
        thread.start();
    }

    public void enqueue(DownloadRequest request) {
        start(request);
    }

    public void addTask(DownloadRequest request) {
        start(request);
    }

    /**
     * Stops the download; its listener gets onPaused.
     */
    public synchronized void stop(String url) {
        // runTask reads the removed entry as a stop. The interrupt ends its read loop before the
        // next chunk.
        Thread thread = tasks.remove(url);
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void stopDownload(String url) {
        stop(url);
    }

    /**
     * Answers on the main thread whether the file for url is already complete in dir.
     */
    public static void download(final String url, final File dir, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long size = contentLength(url);
                // A failed HEAD or an unknown length gives a size of -1 or 0. Then no file is
                // checked and finished is false.
                final File file = size > 0 ? targetFile(url, dir, size) : null;
                // The size in the name plus an equal file length mean complete: app[1000].apk at
                // 1000 bytes counts as done, and a shorter file is a partial download.
                final boolean finished = file != null && file.length() == size;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finished, finished ? file : null, Math.max(size, 0));
                    }
                });
            }
        }).start();
    }

    private static long contentLength(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("HEAD");
            // Returns -1 for any status other than 200 or on an exception. getContentLengthLong
            // also gives -1 when the header is missing.
            long length = conn.getResponseCode() == 200 ? conn.getContentLengthLong() : -1;
            conn.disconnect();
            return length;
        } catch (Exception e) {
            return -1;
        }
    }

    private static File targetFile(String url, File dir, long size) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        name = q >= 0 ? name.substring(0, q) : name;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        String base = dot >= 0 ? name.substring(0, dot) : name;
        return new File(dir, base + "[" + size + "]" + ext);
    }

    private void runTask(DownloadRequest request) {
        long size = contentLength(request.url);
        // Math.max keeps an unknown size at 0, so a status with a [0] name still exists for the
        // failure callback.
        final DownloadStatus status = new DownloadStatus(
                targetFile(request.url, request.dir, Math.max(size, 0)), Math.max(size, 0));
        final DownloadListener listener = request.listener;
        String error = null;
        try {
            if (size <= 0) {
                throw new IllegalStateException("unknown size");
            }
            request.dir.mkdirs();
            // The bytes already on disk mark where the download resumes.
            long done = status.getFile().exists() ? status.getFile().length() : 0;
            if (done < size) {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
                // Requests the rest of the file, for example bytes=400- when 400 bytes are already
                // saved.
                conn.setRequestProperty("Range", "bytes=" + done + "-");
                try (InputStream in = conn.getInputStream();
                     RandomAccessFile out = new RandomAccessFile(status.getFile(), "rw")) {
                    // Any answer other than 206 carries the whole file, so writing restarts at
                    // offset 0 instead of appending it after the saved part.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        done = 0;
                    }
                    out.seek(done);
                    byte[] buf = new byte[8192];
                    int n;
                    long lastPost = 0;
                    // The interrupt from stop is checked between reads, so a stop ends the loop
                    // after the current chunk.
                    while (!Thread.currentThread().isInterrupted() && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        status.setDownloadedSize(done);
                        // Progress is posted at most every 300 ms. lastPost starts at 0, so the
                        // first chunk posts at once.
                        if (System.currentTimeMillis() - lastPost > 300) {
                            lastPost = System.currentTimeMillis();
                            post(listener, status, 0, null);
                        }
                    }
                    // Cuts the file to the bytes written, which drops old bytes past them after a
                    // restart from 0.
                    out.setLength(done);
                }
            }
            status.setDownloadedSize(done);
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
        }
        boolean stopped;
        synchronized (this) {
            // If stop removed this URL, or a new start put another thread under it, this run
            // counts as stopped and leaves the entry in place.
            stopped = tasks.get(request.url) != Thread.currentThread();
            if (!stopped) {
                tasks.remove(request.url);
            }
        }
        if (stopped) {
            post(listener, status, 2, "stopped");
        } else if (error != null || status.getProgress() < 100) {
            post(listener, status, 3, error == null ? "incomplete" : error);
        } else {
            post(listener, status, 1, null);
        }
    }

    private static void post(final DownloadListener listener, final DownloadStatus status,
                             final int event, final String message) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Event codes are 0 for progress, 1 for complete and 2 for paused; any other value
                // means failed.
                switch (event) {
                    case 0:
                        listener.onProgress(status);
                        break;
                    case 1:
                        listener.onComplete(status);
                        break;
                    case 2:
                        listener.onPaused(status, message);
                        break;
                    default:
                        listener.onFailed(status, message);
                        break;
                }
            }
        });
    }
}
