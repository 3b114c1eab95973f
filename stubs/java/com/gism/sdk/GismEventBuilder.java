/*
 * Stand-in for the UC Gism attribution SDK (com.gism.sdk), not part of the project's own code.
 * Only the members the project calls; it builds the events handed to {@link GismSDK#onEvent}.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static UpgradeEventBuilder onUpgradeEvent() {
        return new UpgradeEventBuilder();
    }

    /** One event: its name and values, e.g. "register {isRegisterSuccess=true, registerType=miaoyou}". */
    public static class GismEvent {
        final String name;
        final Map<String, Object> values = new LinkedHashMap<>();

        GismEvent(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    public static class RegisterEventBuilder {
        private final GismEvent event = new GismEvent("register");

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            event.values.put("isRegisterSuccess", success);
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            event.values.put("registerType", type);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class PayEventBuilder {
        private final GismEvent event = new GismEvent("pay");

        public PayEventBuilder isPaySuccess(boolean success) {
            event.values.put("isPaySuccess", success);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            event.values.put("payAmount", amount);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class UpgradeEventBuilder {
        private final GismEvent event = new GismEvent("upgrade");

        public UpgradeEventBuilder level(int level) {
            event.values.put("level", level);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }
}
