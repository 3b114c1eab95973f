/*
 * Base for calls whose reply carries no data: parseResponse returns null through parseVoid, so a
 * successful call hands onSuccess a null value. The public overrides each only call super; they
 * place BaseRequest's public methods on this public class, while BaseRequest itself is
 * package-private.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.open.Callback;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 无返回值
 */
public abstract class BaseVoidRequest extends BaseRequest<Void> {

    @Override
    public BaseRequest<Void> setCallback(Callback<Void> callback) {
        return super.setCallback(callback);
    }

    @Override
    public BaseRequest<Void> setCallbackExecutor(Executor callbackExecutor) {
        return super.setCallbackExecutor(callbackExecutor);
    }

    @Override
    public void addBodyParam(String key, Object value) {
        super.addBodyParam(key, value);
    }

    @Override
    public void addBodyParam(String key, Object value, boolean overwrite) {
        super.addBodyParam(key, value, overwrite);
    }

    @Override
    public void addBodyParams(Map<String, Object> params) {
        super.addBodyParams(params);
    }

    @Override
    public void addBodyParams(Map<String, Object> params, boolean overwrite) {
        super.addBodyParams(params, overwrite);
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    public BaseRequest<Void> setRequestExecutor(Executor requestExecutor) {
        return super.setRequestExecutor(requestExecutor);
    }

    @Override
    public void addParam(String key, Object value) {
        super.addParam(key, value);
    }

    @Override
    public void addParam(String key, Object value, boolean overwrite) {
        super.addParam(key, value, overwrite);
    }

    @Override
    public void addParams(Map<String, Object> params) {
        super.addParams(params);
    }

    @Override
    public void addParams(Map<String, Object> params, boolean overwrite) {
        super.addParams(params, overwrite);
    }

    @Override
    protected Void parseResponse(String json) throws Exception {
        // Any data text in the reply is passed on but not read here.
        return parseVoid(json);
    }

    /**
     * Redeclared abstract, so each concrete subclass still supplies its name and path.
     */
    @Override
    protected abstract String getRequestName();

    @Override
    protected abstract String getPath();

    /**
     * 无返回数据
     *
     * @param json
     * @return
     */
    protected Void parseVoid(String json) throws Exception {
        // Null is the only Void value; an override can still throw to report a parse failure as
        // -100008.
        return null;
    }

}
