/*
 * Part of a small working replacement for the video cloud SDK (com.iqiyi.sdk.android.vcop),
 * which no registry serves: how an upload reports, from the upload's own thread.
 */
package com.iqiyi.sdk.android.vcop.api;

import android.os.Bundle;

public interface UploadResultListener {
    void onProgress(String fileId, int progress);

    void onFinish(String fileId, Bundle result);

    void onError(VCOPException e);
}
