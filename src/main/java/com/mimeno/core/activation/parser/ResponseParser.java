/*
 * Reads one server reply and ends in exactly one callback, either onError or onSuccess. Subclasses
 * only supply parseData, which runs after the status check and only on a successful reply.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.error.ErrorMessages;
import com.mimeno.core.util.Logger;

import org.json.JSONObject;

/**
 * The reply envelope: {@code status} 200 gives the data of {@link #parseData}; any other status
 * gives the server's {@code error} and {@code errorMsg}; a reply that does not read gives 2002.
 */
public abstract class ResponseParser<T> {

    private static final String TAG = Logger.makeTag("ResponseParser");

    protected Context context;
    protected int requestType;
    protected ParserCallback<T> callback;

    public ResponseParser(Context context, int requestType, ParserCallback<T> callback) {
        // Only the application context is kept, so a parser that outlives a request does not hold
        // a screen.
        this.context = context.getApplicationContext();
        this.requestType = requestType;
        this.callback = callback;
    }

    protected abstract T parseData(JSONObject json) throws Exception;

    public void parse(String json) {
        Logger.d(TAG, "%d: Response: %s", requestType, json);
        T data;
        try {
            JSONObject obj = new JSONObject(json);
            // A non-success reply must carry both "error" and "errorMsg". If either is missing,
            // getInt or getString throws and the reply is reported as a parse error instead.
            if (obj.getInt("status") != ErrorMessages.CODE_SUCCESS) {
                int error = obj.getInt("error");
                String errorMsg = obj.getString("errorMsg");
                callback.onError(error, errorMsg);
                return;
            }
            // A parseData that throws is also reported as a parse error and never reaches
            // onSuccess.
            data = parseData(obj);
        } catch (Exception e) {
            Logger.e(TAG, "%d: JsonParse error: %s", requestType, e);
            callback.onError(ErrorMessages.CODE_JSON_PARSE, ErrorMessages.getErrorMessage(context, ErrorMessages.CODE_JSON_PARSE));
            return;
        }
        // onSuccess runs outside the try, so an exception thrown by the callback is not turned
        // into a parse error.
        callback.onSuccess(data);
    }
}
