/*
 * Keeps the list of running download tasks and starts each on the shared thread pool, refusing a
 * second task for a url already listed. Tasks remove themselves when their run ends. The static
 * download method turns the detailed task events into one success-or-failure callback. Every
 * access to the list goes through synchronized methods on the one instance.
 */
package com.mimeno.core.util.download;

import com.elnodex.utils.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs downloads on the shared pool, one task per url.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Downloads {@code url} into {@code dir} and reports the file once, finished or not.
     */
    public static void download(String url, File dir, final DownloadListener listener) {
        // A task that runs reports to the outer listener once. Success gives the file and its
        // size; an error or a cancel gives false, null and 0; progress is dropped. A duplicate url
        // is dropped by addTask, and its listener hears nothing.
        getInstance().addTask(new DownloadTask(url, dir, new com.mimeno.core.util.download.DownloadListener() {
            @Override
            public void onProgress(DownloadInfo info) {
            }

            @Override
            public void onComplete(DownloadInfo info) {
                listener.onDownloaded(true, new File(info.getDirPath(), info.getFileName()), info.getTotalSize());
            }

            @Override
            public void onError(DownloadInfo info, String msg) {
                listener.onDownloaded(false, null, 0);
            }

            @Override
            public void onPause(DownloadInfo info, String msg) {
                listener.onDownloaded(false, null, 0);
            }
        }));
    }

    /**
     * A url already downloading is not started twice.
     */
    public synchronized void addTask(DownloadTask task) {
        // Urls are compared with equals, so the same file under a different query string counts as
        // a new download.
        for (DownloadTask t : tasks) {
            if (t.getUrl().equals(task.getUrl())) {
                return;
            }
        }
        tasks.add(task);
        // The task is listed before it is queued, so a second call for the same url is refused
        // even while the first still waits in the pool.
        ThreadPool.getInstance().execute(task);
    }

    public synchronized void cancel(String url) {
        for (DownloadTask t : tasks) {
            if (t.getUrl().equals(url)) {
                // cancel only sets a flag, and the task notices it at its next read. The url stays
                // listed until the task then removes itself.
                t.cancel();
            }
        }
    }

    public void cancelTask(String url) {
        cancel(url);
    }

    /**
     * DownloadTask calls this in its finally block, so the url can be downloaded again after
     * success, failure or cancel.
     */
    synchronized void remove(DownloadTask task) {
        tasks.remove(task);
    }

    public interface DownloadListener {
        void onDownloaded(boolean success, File apk, long size);
    }
}
