/*
 * Part of a small working replacement for the video cloud SDK (com.iqiyi.sdk.android.vcop),
 * which no registry serves: a failed upload.
 */
package com.iqiyi.sdk.android.vcop.api;

public class VCOPException extends Exception {
    public VCOPException(String message, Throwable cause) {
        super(message, cause);
    }
}
