/*
 * Part of a small working replacement for the video cloud SDK (com.iqiyi.sdk.android.vcop),
 * which no registry serves: messages to the user, shown on the main thread whichever thread
 * asks. With only the application's context at hand, the alert is shown as a toast.
 */
package com.iqiyi.sdk.android.vcop.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class VCOPUtil {
    public static void showToast(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showAlertDialog(Context context, String title, String text) {
        showToast(context, title + ": " + text);
    }
}
