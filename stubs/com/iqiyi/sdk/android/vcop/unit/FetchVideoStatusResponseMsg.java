/*
 * Part of a small working replacement for the video cloud SDK (com.iqiyi.sdk.android.vcop),
 * which no registry serves: the answer to a video status query.
 */
package com.iqiyi.sdk.android.vcop.unit;

public class FetchVideoStatusResponseMsg {
    private final String code;

    public FetchVideoStatusResponseMsg(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
