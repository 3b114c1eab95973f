/*
 * Stand-in for the WeChat open SDK's sign-in request (com.tencent.mm.opensdk, not part of the project's own code):
 * the fields the project sets.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
