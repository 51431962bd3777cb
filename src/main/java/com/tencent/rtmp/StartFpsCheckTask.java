/*
 * Clears any earlier handler E and quits thread F, then calls three publisher access methods. It
 * then starts a new thread and handler and sends message 1 to begin the checks.
 */
package com.tencent.rtmp;

import android.os.HandlerThread;

// Restarts the thread that checks CPU usage and frame rate for the software encoder.
final class StartFpsCheckTask implements Runnable {
    final i publisher;

    StartFpsCheckTask(i instance) {
        this.publisher = instance;
    }

    public final void run() {
        if (this.publisher.E != null) {
            this.publisher.E.removeCallbacksAndMessages(null);
            this.publisher.E = null;
        }
        if (this.publisher.F != null) {
            this.publisher.F.quit();
            this.publisher.F = null;
        }
        i.access$3000(this.publisher);
        i.access$3100(this.publisher);
        i.access$3200(this.publisher);
        this.publisher.F = new HandlerThread("SWEncCheckCpuFps");
        this.publisher.F.start();
        // b is bound to the new thread's looper, so message 1 and any later messages run on that
        // thread.
        this.publisher.E = this.publisher.new b(this.publisher.F.getLooper());
        this.publisher.E.sendEmptyMessage(1);
    }
}
