/*
 * Downloads one URL into a local file, resuming from whatever bytes the file already holds. start
 * queues work on a private executor, which first asks the server for the content length and
 * prepares the file, then streams the remaining range into it with a RandomAccessFile. A helper
 * thread raises a flag every 500 ms, so progress callbacks fire at most about that often rather
 * than once per chunk. An inner listener logs each event and, on any ending, removes the task from
 * DownloadManager and stops the helper thread. It then re-posts every event to the caller's
 * listener on the main thread.
 */
package com.elnodex.utils.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elnodex.utils.AdLog;
import com.elnodex.utils.IoUtils;
import com.elnodex.utils.TaskExecutor;
import com.elnodex.utils.http.HttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private static final String TAG = AdLog.buildTag("DownloadTask");

    private static final long REFRESH_INTERVAL_MS = 500;

    private DownloadConfig config;
    private TaskExecutor executor;
    /**
     * Written by cancel on the caller's thread and read by the copy loop on the executor thread,
     * hence volatile.
     */
    private volatile boolean cancelled;

    private Handler mainHandler;
    private Thread refreshThread;
    /**
     * Set by the refresh thread and cleared by the copy loop after each progress report, hence
     * volatile.
     */
    private volatile boolean refreshRequested;

    public DownloadTask(DownloadConfig config) {
        this.config = config;

        mainHandler = new Handler(Looper.getMainLooper());

        executor = new TaskExecutor(2, 1);
    }

    public synchronized void start() {
        // Reset so a task cancelled earlier can run again. The executor is rebuilt for the same
        // reason, since cancel shuts it down.
        cancelled = false;
        if (executor.isShutdown()) {
            executor = new TaskExecutor(2, 1);
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                final DownloadListener listener = config.listener;

                // Runs on the executor thread because createDownloadInfo makes a network request.
                // It returns null when the length is unknown, and download turns that into
                // onInterrupt.
                DownloadInfo info = createDownloadInfo(config.url, config.directory.getAbsolutePath());

                download(info, new DownloadListener() {
                    @Override
                    public void onDownloading(final DownloadInfo info) {
                        // Every report is logged, but the caller is only reached through
                        // mainHandler, so all four caller callbacks run on the main thread.
                        AdLog.debugFormat(TAG, "onDownloading: %s(%.2f%%)", info.getFileName(), info.getProgress());

                        if (listener == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloading(info);
                            }
                        });
                    }

                    @Override
                    public void onComplete(final DownloadInfo info) {
                        AdLog.errorFormat(TAG, "onComplete: %s", info.getFileName());
                        // Each ending first frees the URL in DownloadManager, so a new start for
                        // it is accepted even before the main-thread callback runs. It then stops
                        // the refresh thread, which would otherwise keep looping until
                        // interrupted.
                        removeFromManager();
                        stopRefreshing();
                        if (listener == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete(info);
                            }
                        });
                    }

                    @Override
                    public void onCancel(final DownloadInfo info, final String msg) {
                        AdLog.warnFormat(TAG, "onCancel: %s(%s)", info.getFileName(), msg);
                        removeFromManager();
                        stopRefreshing();
                        if (listener == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel(info, msg);
                            }
                        });
                    }

                    @Override
                    public void onInterrupt(final DownloadInfo info, final String msg) {
                        // info is null here when createDownloadInfo failed, so the log guards
                        // against it and the caller also receives a null info.
                        AdLog.errorFormat(TAG, "onInterrupt: %s(%s)", info == null ? "null" : info.getFileName(), msg);
                        removeFromManager();
                        stopRefreshing();
                        if (listener == null) {
                            return;
                        }

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onInterrupt(info, msg);
                            }
                        });
                    }
                });
            }
        });
    }

    private DownloadInfo createDownloadInfo(String url, String parentPath) {
        // The content-length request is the only reachability check; a result of 0 or less returns
        // null. The size is then embedded in brackets in the file name, so a different server size
        // maps to a different local file.
        long totleLength = HttpClient.getContentLength(url);
        if (totleLength <= 0) {
            return null;
        }

        DownloadInfo info = new DownloadInfo(url);

        String fileName = url.substring(url.lastIndexOf("/") + 1);

        String extension = "";
        if (fileName.contains(".")) {
            extension = fileName.substring(fileName.lastIndexOf("."));
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        } else {
            AdLog.warnFormat(TAG, "createDownloadInfo: Extension is inValid: ", fileName);
        }

        fileName = fileName + "[" + totleLength + "]";
        fileName = fileName + extension;

        info.setFileName(fileName);
        info.setTotalSize(totleLength);
        info.setDirectoryPath(parentPath);

        File parent = new File(parentPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        File downloadFile = new File(parent, fileName);
        Log.e(TAG, downloadFile.getAbsolutePath());

        // A local file longer than the remote size cannot be a partial copy of it, so it is
        // deleted and the download starts over from 0.
        if (downloadFile.exists() && downloadFile.length() > totleLength) {
            downloadFile.delete();
        }

        if (!downloadFile.exists()) {
            try {
                downloadFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The existing length becomes the resume offset. For example, 400 bytes already on disk
        // out of 1000 leads to a request for bytes=400-.
        info.setCurrentSize(downloadFile.length());

        return info;
    }

    private void download(final DownloadInfo info, final DownloadListener listener) {

        // The inner listener in start expects a null info at this point.
        if (info == null) {
            listener.onInterrupt(info, "Download Url Error or Network Disconnected!");
            return;
        }

        // A file already at full size completes at once without any network request.
        if (info.getCurrentSize() == info.getTotalSize() && info.getTotalSize() > 0) {
            listener.onComplete(info);// End
            return;

        } else if (info.getCurrentSize() < info.getTotalSize()) {
            // 进行下载
            String downloadUrl = info.getUrl();
            long offSet = info.getCurrentSize();// 已下载的字节数
            long totleLength = info.getTotalSize();// 文件总字节数

            if (totleLength < 0) {
                listener.onCancel(info, "Download Url Error");
                return;
            }

            // One report is sent before connecting, so the caller sees the starting offset.
            listener.onDownloading(info);

            InputStream is = null;
            RandomAccessFile raf = null;

            try {
                URL downUrl = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) downUrl.openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(25000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The Range header asks the server for the remainder from offSet. The file is then
                // written from the same offset through seek, so bytes already on disk are kept.
                conn.setRequestProperty("RANGE", "bytes=" + offSet + "-");
                conn.connect();

                is = conn.getInputStream();

                if (is == null) {
                    listener.onCancel(info, "No InputStream");
                    return;
                }

                File downloadFile = new File(info.getDirectoryPath() + File.separator + info.getFileName());
                raf = new RandomAccessFile(downloadFile, "rw");

                raf.seek(offSet);

                byte[] buf = new byte[8192];
                int len;
                // The refresh thread starts only once streaming begins. Endings before this point
                // find no thread to stop, and stopRefreshing handles a null thread.
                startRefreshing();
                while ((len = is.read(buf)) != -1) {
                    raf.write(buf, 0, len);
                    offSet += len;// 记录已下载字节数
                    info.setCurrentSize(offSet);

                    // Progress is reported from this thread only after the refresh thread has
                    // raised the flag. This limits callbacks to roughly one per 500 ms, however
                    // small the chunks are.
                    if (refreshRequested) {
                        listener.onDownloading(info);
                        refreshRequested = false;
                    }

                    // The flag is checked after each chunk is written, so a cancel takes effect
                    // only once the current read returns.
                    if (cancelled) {
                        break;
                    }
                }

                // Any ending short of the full size, whether from cancel or from the stream
                // closing early, is reported as a cancellation. A cancel that arrives after the
                // last chunk still completes.
                if (offSet == totleLength) {
                    listener.onComplete(info);
                } else {
                    listener.onCancel(info, "Cancel Download");
                }

            } catch (Exception e) {
                // Connection, timeout and file errors all end up here, and the finally block
                // closes both streams however the try ends.
                listener.onInterrupt(info, "Exception" + e);
            } finally {
                IoUtils.closeQuietly(is, raf);
            }
        } else if (info.getTotalSize() < 0) {
            // Totle Size Invalid, Download Url Error
            listener.onInterrupt(info, "Download Url Error!");
        } else {
            // Current Size invalid
            listener.onInterrupt(info, "Local File Size is Invalid!");
        }
    }

    private synchronized void startRefreshing() {
        // Each call starts a new thread, and refreshThread keeps only the latest one for
        // stopRefreshing to interrupt. The loop ends only through the InterruptedException thrown
        // from sleep.
        refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(REFRESH_INTERVAL_MS);
                        refreshRequested = true;
                        Log.w(TAG, "refreshing");
                    }
                } catch (InterruptedException e) {
                    // 随时会停掉
                }
            }
        });
        refreshThread.start();
    }

    private synchronized void stopRefreshing() {
        // Called both from the ending callbacks and from cancel; the isAlive check makes a later
        // call do nothing.
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
            Log.e(TAG, "stopRefreshUI");
        }
    }


    public synchronized void cancel()

    {
        // The copy loop sees this flag at its next chunk and then reports onCancel, which removes
        // the task from DownloadManager.
        cancelled = true;

        stopRefreshing();

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    private void removeFromManager() {
        // Uses config.url, the same key DownloadManager.start stored this task under.
        DownloadManager.getInstance().removeTask(config.url);
    }
}
