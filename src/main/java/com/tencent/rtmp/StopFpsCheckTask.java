package com.tencent.rtmp;

// Stops the thread that checks CPU usage and frame rate for the software encoder.
final class StopFpsCheckTask implements Runnable {
    final i publisher;

    StopFpsCheckTask(i instance) {
        this.publisher = instance;
    }

    public final void run() {
        i.access$3000(this.publisher);
        i.access$3100(this.publisher);
        i.access$3200(this.publisher);
        // Clears queued messages and nulls both references, so the next start builds fresh ones.
        // The null checks let stop run when nothing was started.
        if (this.publisher.E != null) {
            this.publisher.E.removeCallbacksAndMessages(null);
            this.publisher.E = null;
        }
        if (this.publisher.F != null) {
            this.publisher.F.quit();
            this.publisher.F = null;
        }
    }
}
