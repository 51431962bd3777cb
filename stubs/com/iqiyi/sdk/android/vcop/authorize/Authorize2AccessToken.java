/*
 * Part of a small working replacement for the video cloud SDK (com.iqiyi.sdk.android.vcop),
 * which no registry serves: the access token that authorising grants.
 */
package com.iqiyi.sdk.android.vcop.authorize;

import java.io.Serializable;

public class Authorize2AccessToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String accessToken;
    private final long expiresAt;

    public Authorize2AccessToken(String accessToken, long expiresAt) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }

    @Override
    public String toString() {
        return "Authorize2AccessToken{accessToken=" + accessToken + ", expiresAt=" + expiresAt + "}";
    }
}
