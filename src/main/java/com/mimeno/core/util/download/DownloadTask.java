/*
 * Runs one HTTP GET on a pool thread and streams the body into dir, naming the file after the
 * url's last path segment. It posts progress and one final event to the listener on the main
 * thread. Sizes go into a DownloadInfo shared with the posted callbacks. Whatever the outcome, it
 * closes the connection and removes itself from DownloadManager.
 */
package com.mimeno.core.util.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into a folder, the file named after the url's last part, reporting on the
 * main thread.
 */
public class DownloadTask implements Runnable {

    private final String url;
    private final File dir;
    private final DownloadListener listener;
    /**
     * Bound to the main looper, so every callback runs on the main thread whichever thread
     * executes run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile so that a cancel set on another thread is seen by the read loop.
     */
    private volatile boolean cancelled;

    public DownloadTask(String url, File dir, DownloadListener listener) {
        this.url = url;
        this.dir = dir;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        final DownloadInfo info = new DownloadInfo(url, dir.getAbsolutePath(), query < 0 ? name : name.substring(0, query));
        HttpURLConnection conn = null;
        try {
            // The mkdirs result is not checked; if the folder cannot be made, opening the file
            // throws and the error event is posted.
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status outside 200 to 299, such as 404, is turned into an exception so it
            // reaches the error event.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, and getProgress then
            // reports 0 until the end.
            info.setTotalSize(conn.getContentLength());
            long lastPost = 0;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, info.getFileName()))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Cancel is checked after each read, so it takes effect at most one 8 KB
                    // buffer late and posts the pause event instead of complete.
                    if (cancelled) {
                        post(info, 2, "cancel");
                        return;
                    }
                    out.write(buf, 0, n);
                    info.setDownloadedSize(info.getDownloadedSize() + n);
                    // Progress is posted at most about every 300 ms so a fast download does not
                    // flood the main thread. Because lastPost starts at 0, the first chunk posts
                    // at once.
                    if (System.currentTimeMillis() - lastPost > 300) {
                        lastPost = System.currentTimeMillis();
                        post(info, 0, null);
                    }
                }
            }
            // With no content length, the final total becomes the bytes actually read, so
            // onComplete sees a real size.
            if (info.getTotalSize() <= 0) {
                info.setTotalSize(info.getDownloadedSize());
            }
            post(info, 1, null);
        } catch (Exception e) {
            // getMessage may be null, which String.valueOf turns into the text "null".
            post(info, 3, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs on every path, including the early return on cancel, so DownloadManager will
            // accept the url again.
            DownloadManager.getInstance().remove(this);
        }
    }

    /**
     * 0 progress, 1 complete, 2 paused, 3 error.
     */
    private void post(final DownloadInfo info, final int event, final String msg) {
        if (listener == null) {
            return;
        }
        // info is the same object the loop keeps updating, so a progress callback may see a later
        // downloadedSize than when it was posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case 0:
                        listener.onProgress(info);
                        break;
                    case 1:
                        listener.onComplete(info);
                        break;
                    case 2:
                        listener.onPause(info, msg);
                        break;
                    // Event 3, and any other number outside 0 to 2, goes to onError.
                    default:
                        listener.onError(info, msg);
                        break;
                }
            }
        });
    }
}
