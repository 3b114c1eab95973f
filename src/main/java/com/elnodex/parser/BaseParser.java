/*
 * Shared parsing for JSON responses, passed to a ParseCallback. parse logs the raw text, can
 * URL-decode it as UTF-8, then reads "status". On CODE_OK the subclass's parseData builds the
 * result and it goes to onSuccess. Otherwise the server's "error" and "errorMsg" go to onError.
 * Any exception inside the try, including one thrown by parseData or by the callback, is logged
 * and reported as CODE_JSON_ERROR with its localized message.
 */
package com.elnodex.parser;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.action.AppHelper;
import com.elnodex.error.ErrorMessages;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.ToastUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public abstract class BaseParser<T> {
    protected int protocol;
    protected Context context;
    protected ParseCallback<T> callback;

    public BaseParser(Context context, int protocol, ParseCallback<T> callback) {
        // A null context falls back to AppHelper's context.
        if (context == null) {
            context = AppHelper.getContext();
        }
        this.protocol = protocol;
        // Only the application context is kept, so the parser holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    protected abstract T parseData(JSONObject jsonObj) throws Exception;

    /**
     * 获取日志标识
     */
    protected abstract String getTag();

    /**
     * 处理成功回调
     * <p>子类可以覆盖以实现自定义的操作</p>
     */
    protected void notifySuccess(T data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /**
     * 按错误码处理错误回调
     * <p>子类可以覆盖以实现自定义的操作</p>
     */
    protected void notifyErrorCode(int error) {
        notifyError(error, ErrorMessages.getErrorMessage(context, error));
    }

    protected void notifyError(int error, String errorMsg) {
        if (callback != null) {
            callback.onError(error, errorMsg);
        }
    }

    public void parse(String result) {
        AdLog.info(getTag(), protocol + ": Response: " + result);
        // 按需对结果做URL解码
        if (shouldDecodeUrl()) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    // If decoding fails, a warning is logged and parsing continues on the
                    // undecoded text.
                    result = URLDecoder.decode(result, "UTF-8");
                } catch (Exception e) {
                    AdLog.warnWithCause(getTag(), protocol + ": URLDecode error: ", e);
                }
            }
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            // getInt throws when "status" is missing or not a number, which ends in
            // CODE_JSON_ERROR.
            int status = jsonObj.getInt("status");
            if (status == ErrorMessages.CODE_OK) {
                T data = parseData(jsonObj);
                notifySuccess(data);
            } else {
                // Both "error" and "errorMsg" must be present; if either is missing, the catch
                // reports CODE_JSON_ERROR instead of the server's error.
                int error = jsonObj.getInt("error");
                String errorMsg = jsonObj.getString("errorMsg");
                notifyError(error, errorMsg);
            }
        } catch (Exception e) {
            AdLog.errorWithCause(getTag(), protocol + ": JsonParse error: ", e);
            notifyErrorCode(ErrorMessages.CODE_JSON_ERROR);
        }
    }

    /**
     * 是否需要对结果进行UTF-8的URL解码
     */
    protected boolean shouldDecodeUrl() {
        // Subclasses return false to parse the response exactly as received.
        return true;
    }

    /**
     * 显示数据测试模式的提示
     */
    protected boolean showTestModeNotice() {
        ToastUtils.showToast(context, getTag() + ": " + "数据测试模式,切记关掉!");
        return true;
    }

}
