/*
 * Sends the init request that fetches the reporting config, retrying up to 3 times, with a delay
 * value of 2 between attempts, on errors ErrorChecker marks retryable. Before each retry it may
 * switch domains: type 0 always moves to 1, and once the inherited retryCount reaches 2 it probes
 * the current base URL and falls back to 0 if that is unreachable. A parsed response is stored in
 * the global data together with the base URL in use, and that data is persisted before the
 * caller's callback runs.
 */
package com.ew.rpt.report;

import com.ew.rpt.bean.GlobalData;
import com.ew.rpt.bean.InitResponse;
import com.ew.rpt.util.JsonUtil;
import com.ew.rpt.util.PrefUtil;
import com.ew.rpt.util.net.HttpRequest;
import com.ew.rpt.util.net.NetUtil;
import com.selviza.sdk.open.ExError;

import org.json.JSONObject;

/**
 * Report init interface.
 */
class InitRequest extends BaseRequest {

    private int domainType;

    InitRequest() {
        domainType = resolveDomainType();
    }

    @Override
    protected void deliverSuccess(Object result) {
        onInitResponse((InitResponse) result);
    }

    @Override
    protected Object parseData(String json) throws Exception {
        return parseInitResponse(json);
    }

    @Override
    protected String getEndpoint() {
        return "init";
    }

    private int resolveDomainType() {
        // Only a stored 0 maps to domain type 0; a missing key defaults to 1, and any other value,
        // such as 5, also gives 1.
        return PrefUtil.get("init_domain_type", Integer.valueOf(1)).intValue() == 0
                ? 0
                : 1;
    }

    @Override
    protected int getMaxRetry() {
        return 3;
    }


    @Override
    protected int getRetryDelay() {
        return 2;
    }

    @Override
    protected String getApiPath() {
        // Uses the simple name of the runtime class, so a subclass gets its own path.
        return getClass().getSimpleName();
    }

    @Override
    protected void retry(HttpRequest request) {
        // Runs before each further attempt so the URL reflects any domain switch.
        refreshDomainType();

        // The URL is rebuilt after refreshDomainType so the next attempt uses getBaseUrl for the
        // new domainType.
        request.setUrl(getUrl());

        super.retry(request);
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        return ErrorChecker.isRetryable(error);
    }

    @Override
    protected String getBaseUrl() {
        boolean isCn = ConfigManager.getInstance().getGlobalData(context).isCn();
        return DomainUrls.getBaseUrl(domainType, isCn);
    }

    // Switch domains between attempts; fall back when the current one is unreachable
    private void refreshDomainType() {
        if (domainType == 0) {
            domainType = 1;
        } else if (retryCount >= 2) {
            System.currentTimeMillis();

            // Checks the base URL of the current domainType, which is always 1 here, because type
            // 0 has already been switched away by the branch above.
            boolean available = NetUtil.isReachable(getBaseUrl(), 5000);
            if (!available) {
                domainType = 0;
            }
        }
    }

    @Override
    protected HttpRequest addHeaders(HttpRequest request) {
        HttpRequest inner = super.addHeaders(request);
        inner.addHeader("m", "0");
        return inner;
    }

    protected void onInitResponse(InitResponse response) {
        GlobalData data = ConfigManager.getInstance().getGlobalData(context);
        // getBaseUrl reads domainType as the last retry left it, so the saved domain is the one
        // the final attempt used.
        data.setDomain(getBaseUrl());
        data.setInitResponse(response);
        ConfigManager.getInstance().saveGlobalData(context);
        // The call must go to super: this class's deliverSuccess forwards to onInitResponse, so
        // calling it here would recurse.
        super.deliverSuccess(response);
    }

    protected InitResponse parseInitResponse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        InitResponse inner = new InitResponse();
        // method falls back to 1 when absent, while seconds and counts are read with getInt and
        // have no default. A body that is not valid JSON makes the JSONObject constructor throw.
        inner.setMethod(JsonUtil.optInt(json, "method", 1));
        inner.setDuration(JsonUtil.getInt(json, "seconds"));
        inner.setCounts(JsonUtil.getInt(json, "counts"));
        return inner;
    }

}
