/*
 * Stand-in for the outside ad network SDK (package com.bytedance.sdk.openadsdk); not part of the project's own
 * code. Only the members the project calls: it initialises, loads an ad for a code id, shows it and calls the
 * listeners in the order the callers expect. No ad service is contacted.
 */
package com.bytedance.sdk.openadsdk;

/** One ad request: the code id and the size the caller accepts (dp). */
public class AdSlot {

    String codeId;
    String userId;
    float expressWidthDp;
    float expressHeightDp;
    int orientation;
    TTAdLoadType loadType;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * This stub drops the deep-link flag, while the SDK's builder keeps it in the slot it
         * builds.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidthDp = widthDp;
            slot.expressHeightDp = heightDp;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            slot.loadType = loadType;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
