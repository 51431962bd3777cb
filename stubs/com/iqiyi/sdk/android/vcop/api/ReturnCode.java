/*
 * Part of a small working replacement for the video cloud SDK (com.iqiyi.sdk.android.vcop),
 * which no registry serves: a result code, "A00000" being success.
 */
package com.iqiyi.sdk.android.vcop.api;

public class ReturnCode {
    public static final String SUCCESS = "A00000";

    private final String code;
    private final String codeMsg;

    public ReturnCode(String code, String codeMsg) {
        this.code = code;
        this.codeMsg = codeMsg;
    }

    public static boolean isSuccess(String code) {
        return SUCCESS.equals(code);
    }

    public boolean isSuccess() {
        return isSuccess(code);
    }

    public String getCode() {
        return code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }
}
