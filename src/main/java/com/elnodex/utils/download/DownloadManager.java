/*
 * Keeps one process-wide registry of running DownloadTasks keyed by URL, and start ignores a URL
 * that already has a task. start creates and launches a task, while cancel and cancelAll stop
 * tasks and drop their entries. Each task also removes its own entry through removeTask when it
 * finishes, is cancelled or fails, which lets that URL be started again. checkFile is a separate
 * static helper. It asks the server for the content length on a background thread and reports on
 * the main thread whether a fully downloaded copy already exists under the naming scheme
 * DownloadTask uses.
 */
package com.elnodex.utils.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnodex.utils.AdLog;
import com.elnodex.utils.http.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance;

    /**
     * Created lazily on the first start call. Every method that touches it is synchronized on the
     * singleton.
     */
    private Map<String, DownloadTask> tasks;

    private DownloadManager() {
    }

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

    public synchronized void start(DownloadConfig config) {
        if (tasks == null) {
            tasks = new HashMap<>();
        }

        // A second start for a URL already in the map is ignored, even if its directory or
        // listener differ; the first task keeps running with its own config.
        if (tasks.containsKey(config.url)) {
            return;
        }

        DownloadTask task = new DownloadTask(config);
        tasks.put(config.url, task);
        task.start();
    }

    public synchronized void cancel(String url) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        if (tasks.containsKey(url)) {
            // cancel only sets the task's flag and shuts down its executor. The task later reports
            // onCancel on its own thread and also calls removeTask, which checks for the key
            // before removing.
            tasks.get(url).cancel();
            tasks.remove(url);
        }
    }

    public synchronized void cancelAll() {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // Each task only gets its cancel flag set here. The map is cleared after the loop rather
        // than during it, because removing entries while iterating entrySet would throw
        // ConcurrentModificationException.
        for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
            entry.getValue().cancel();
        }
        if (!tasks.isEmpty()) {
            tasks.clear();
        }
    }

    /**
     * Must follow a start call; tasks is null until then.
     */
    public synchronized void removeTask(String url) {
        if (tasks.containsKey(url)) {
            tasks.remove(url);
        }
    }

    private static final String TAG = AdLog.buildTag("DownloadManager");

    public interface CheckCallback {
        void onResult(boolean cached, File file, long totalSize);
    }

    /**
     * Returns at once, and any result is posted to the main thread through handler. An empty url
     * gives (false, null, 0) without starting a thread. A content length of 0 or less gives
     * (false, null, 0), and a missing or non-directory folder gives (false, null, totalSize).
     * Otherwise cached is true only when the expected file exists with exactly totalSize bytes.
     */
    public static void checkFile(final String url, final File directory, final CheckCallback listener) {
        final Handler handler = new Handler(Looper.getMainLooper());

        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(false, null, 0);
                    }
                });
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final long totalSize = HttpClient.getContentLength(url);
                if (totalSize <= 0) {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(false, null, 0);
                            }
                        });
                    }
                    return;
                }

                if (directory == null || !directory.exists() || !directory.isDirectory()) {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(false, null, totalSize);
                            }
                        });
                    }
                    return;
                }

                // Cached files are named "<name>[<size>]<extension>"
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                String extension = "";
                if (fileName.contains(".")) {
                    extension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }
                // For example, .../a.mp4 of 2048 bytes becomes a[2048].mp4, and a name without a
                // dot gets no extension. DownloadTask.createDownloadInfo builds names the same
                // way, so both point at the same file.
                fileName = fileName + "[" + totalSize + "]";
                fileName = fileName + extension;

                final File result = new File(directory, fileName);
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // These exists and length checks run inside the posted runnable, so on
                            // the main thread. A length equal to totalSize is taken as a finished
                            // download.
                            if (result.exists() && result.length() == totalSize) {
                                listener.onResult(true, result, totalSize);
                            } else {
                                listener.onResult(false, null, totalSize);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
