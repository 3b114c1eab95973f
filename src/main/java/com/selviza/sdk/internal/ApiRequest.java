/*
 * Base for calls whose success carries no payload: the data field is ignored and onSuccess
 * receives null, while retry rules and the path come from each subclass.
 */
package com.selviza.sdk.internal;

public abstract class ApiRequest extends BaseTask<Void> {
    @Override
    protected Void parseResponse(String json) throws Exception {
        return parseVoid(json);
    }

    protected Void parseVoid(String json) throws Exception {
        return null;
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    protected abstract String getApiName();

    @Override
    protected abstract String getPath();

}
