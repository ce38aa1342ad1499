package org.drabedex.power.lantern;

import java.util.Locale;

/**
 * When a built construct's behaviour fires.
 */
public enum ConstructTrigger {
    /**
     * Fires without a condition; also the fallback for an unknown trigger id.
     */
    ALWAYS,

    TOUCHED,

    AFTER;

    /** Upper bound for a construct's delay, in seconds. */
    public static final int MAX_DELAY = 600;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static ConstructTrigger byId(String id) {
        if (id != null) {
            for (ConstructTrigger trigger : values()) {
                if (trigger.id().equals(id)) {
                    return trigger;
                }
            }
        }

        // Unknown or null ids fall back to ALWAYS, matching the codec default.
        return ALWAYS;
    }
}
