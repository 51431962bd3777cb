/*
 * Runnable that passes the publisher's settings to encoder e: the object from i.access$4000 with
 * both flags false, then fields A and B, then two static e calls.
 */
package com.tencent.rtmp;

import com.tencent.rtmp.video.aj;

final class ApplyEncodeConfigTask implements Runnable {
    final i publisher;
    final com.tencent.rtmp.video.e encoder;

    ApplyEncodeConfigTask(i instance, com.tencent.rtmp.video.e videoEncoder) {
        this.publisher = instance;
        this.encoder = videoEncoder;
    }

    public final void run() {
        aj.b conf = i.access$4000(this.publisher, false, false);
        this.encoder.a(conf);
        this.encoder.a(this.publisher.A);
        this.encoder.b(this.publisher.B);
        com.tencent.rtmp.video.e.k();
        com.tencent.rtmp.video.e.j();
        // A nonzero mHardwareAccel gives s = 1, and zero gives 2.
        this.publisher.s = this.publisher.e_2.mHardwareAccel != 0 ? 1 : 2;
    }
}
