/*
 * Builds the POST request sent to the "report" endpoint on top of BaseRequest. The method number
 * given at construction goes out in an "m" header, and the value 3 also switches the body to gzip
 * and adds a Content-Encoding header. The API path is the runtime class's simple name, and every
 * response is parsed to null, so callers get no result value.
 */
package com.ew.rpt.report;

import com.ew.rpt.util.StringUtils;
import com.ew.rpt.util.net.HttpRequest;
import com.ew.rpt.util.net.RequestMethod;

import java.nio.charset.StandardCharsets;

class ReportRequest extends BaseRequest {

    private final int method;
    private final boolean gzip;

    @Override
    protected Object parseData(String rawData) throws Exception {
        // Every raw response goes through parseResult, which discards it.
        return parseResult(rawData);
    }

    ReportRequest(int method) {
        this.method = method;
        // method 3 sends a gzip-compressed body
        this.gzip = method == 3;
    }

    @Override
    protected HttpRequest addHeaders(HttpRequest pr) {
        // Starts from the base class's headers; POST is set afterwards, so it is used whatever
        // method the base chose.
        HttpRequest request = super.addHeaders(pr);
        request.setMethod(RequestMethod.POST);
        request.addHeader("m", String.valueOf(method));
        if (gzip) {
            request.addHeader("Content-Encoding", "gzip");
        }
        return request;
    }

    /**
     * In gzip mode the UTF-8 body is compressed and the bytes are encrypted with getKey(). A null
     * result is sent as an empty string.
     */
    @Override
    protected String encryptBody(String data) {
        if (gzip) {
            byte[] gzipBytes = StringUtils.gzip(data.getBytes(StandardCharsets.UTF_8));
            return StringUtils.nullToEmpty(encryptBytes(gzipBytes, getKey()));
        }
        // Any method number other than 3 keeps the base class encoding unchanged.
        return super.encryptBody(data);
    }

    @Override
    public int getMethod() {
        return method;
    }

    @Override
    protected String getApiPath() {
        // Gives "ReportRequest" here, or a subclass's own simple name when called on one.
        return getClass().getSimpleName();
    }

    protected Void parseResult(String rawResult) throws Exception {
        return null;
    }

    @Override
    protected String getEndpoint() {
        return "report";
    }
}
