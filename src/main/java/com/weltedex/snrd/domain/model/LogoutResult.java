package com.weltedex.snrd.domain.model;

/**
 * Whether a signed-in profile is kept on the device, so the sign-in form can be skipped.
 */
public class LogoutResult {

    private final boolean enabled;

    public LogoutResult(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fixed at construction; true means the stored profile is kept.
     */
    public boolean getEnabled() {
        return enabled;
    }
}
