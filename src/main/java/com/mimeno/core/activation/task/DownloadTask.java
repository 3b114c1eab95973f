/*
 * Asks the server for an AppInfo, then downloads the file at its URL into the SDK download
 * directory. The AppInfo is reported only after the download listener fires. The outcome is
 * recorded on the AppInfo itself as the downloaded flag, file and size, so onSuccess is called for
 * both finished and failed downloads, and callers must check the downloaded flag. Request and
 * parser errors still reach onError.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.DownloadParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.AppInfo;
import com.mimeno.core.data.SdkConstants;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.download.DownloadManager;

import java.io.File;

/**
 * 下载Task实现.
 */
public class DownloadTask extends BaseTask<AppInfo> {

    private static final String TAG = Logger.makeTag(DownloadTask.class
            .getName());

    public DownloadTask(Context context, int requestType,
                        ResultCallback<AppInfo> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<AppInfo> createParser() {
        return new DownloadParser(context, requestType, new ParserCallback() {
            @Override
            public void onSuccess(Object t) {
                AppInfo result = (AppInfo) t;
                handleResult(result);
            }

            public void handleResult(final AppInfo appInfo) {
                // appInfo is final so the listener can fill it in once the download ends, and that
                // same object is what the callback receives.
                DownloadManager.download(appInfo.getUrl(), new File(
                        SdkConstants.StoragePaths.ROOT_DOWN_DIR), new DownloadManager.DownloadListener() {

                    @Override
                    public void onDownloaded(boolean success, File apk, long size) {
                        // Set before delivering even when success is false, so the callback always
                        // sees the size and file the listener reported.
                        appInfo.setSize(size);
                        appInfo.setFile(apk);
                        appInfo.setDownloaded(success);

                        // 用回调返回结果
                        deliverSuccess(appInfo);
                    }
                });

            }

            @Override
            public void onError(int errCode, String errMsg) {
                deliverError(errCode, errMsg);
            }
        });
    }
}
