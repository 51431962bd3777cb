/*
 * Runs one push event, identified by eventId and its Bundle, against the publisher's shared
 * fields. Events 1005 and 1006 are handled only while publisher.o is true. They store the new
 * bitrate, and for 1005 a resolution, in J, K and e_2, then pass them on to d, l or t. 1005 tries
 * those three in that order and stops at the first non-null one, while 1006 updates every non-null
 * one. Events -1310, 1103 and 1106 call other publisher methods, and the event then goes to
 * h.onPushEvent when h is set.
 */
package com.tencent.rtmp;

import android.os.Bundle;

import com.tencent.rtmp.video.aj;

// Applies a push event to the publisher and forwards it to the listener.
final class PushEventTask implements Runnable {
    final i publisher;
    final Bundle params;
    final int eventId;

    PushEventTask(i instance, int event, Bundle param) {
        this.publisher = instance;
        this.eventId = event;
        this.params = param;
    }

    public final void run() {
        if (this.eventId == 1005 && this.publisher.o) {
            aj.b conf;
            int videoBitrate = this.params.getInt("EVT_PARAM1", 0);
            // A default of -1 marks a missing resolution.
            int videoResolution = this.params.getInt("EVT_PARAM2", -1);
            // This return leaves run entirely, so nothing is stored and the event never reaches h.
            if (videoResolution < 0) {
                return;
            }
            if (this.publisher.e_2 != null) {
                this.publisher.e_2.mVideoResolution = videoResolution;
            }
            if (this.publisher.e_2 != null) {
                this.publisher.e_2.mVideoBitrate = videoBitrate;
            }
            // J == 0 means no earlier change was recorded, so only the first change posts M; it is
            // delayed by a_2.a().j() seconds, for example j() = 5 gives 5000 ms.
            if (this.publisher.J == 0) {
                this.publisher.i_2.postDelayed(this.publisher.M, com.tencent.rtmp.net.a_2.a().j() * 1000);
            }
            this.publisher.J = videoBitrate;
            this.publisher.K = videoResolution;
            if (this.publisher.d != null) {
                conf = i.access$4000(this.publisher, false, false);
                // conf.D takes d.b(), the same boolean that event 1106 tests before it sets D to
                // false.
                conf.D = this.publisher.d.b();
                this.publisher.d.a(conf);
                TXLog.w("TXLivePublisher", "switch mScreenCapture resolution to " + videoResolution + ",bitrate to " + videoBitrate);
            } else if (this.publisher.l != null && this.publisher.e_2 != null) {
                // The second flag is true here, and only config.e and config.f are passed,
                // together with the new resolution.
                aj.b config = i.access$4000(this.publisher, false, true);
                this.publisher.l.a(config.e, config.f, videoResolution);
                this.publisher.l.d(videoBitrate);
                this.publisher.l.b(this.publisher.e_2.mBeautyLevel);
                this.publisher.l.c(this.publisher.e_2.mWhiteningLevel);
                com.tencent.rtmp.video.e.h();
                com.tencent.rtmp.video.e.i();
                TXLog.w("TXLivePublisher", "switch mBeautySurface resolution to " + videoResolution + ",bitrate to " + videoBitrate);
                // Same mapping as the one in ApplyEncodeConfigTask.
                this.publisher.s = this.publisher.e_2.mHardwareAccel == 0 ? 2 : 1;
            } else if (this.publisher.t != null) {
                boolean flag;
                // Works out to flag = (s != 3).
                if (this.publisher.s != 3) {
                    flag = true;
                } else {
                    flag = false;
                }
                conf = i.access$4000(this.publisher, true, flag);
                conf.D = this.publisher.t.c();
                this.publisher.t.a(conf);
                TXLog.w("TXLivePublisher", "switch mRawBufferPublisher resolution to " + videoResolution + ",bitrate to " + videoBitrate);
            }
        } else if (this.eventId == 1006 && this.publisher.o) {
            int videoBitrate = this.params.getInt("EVT_PARAM1", 0);
            if (this.publisher.J == 0) {
                this.publisher.i_2.postDelayed(this.publisher.M, com.tencent.rtmp.net.a_2.a().j() * 1000);
            }
            this.publisher.J = videoBitrate;
            // Event 1006 carries only a bitrate, so K keeps the resolution that is already in e_2.
            this.publisher.K = this.publisher.e_2.mVideoResolution;
            if (this.publisher.e_2 != null) {
                this.publisher.e_2.mVideoBitrate = videoBitrate;
            }
            // Unlike 1005, each non-null target is updated here, not just the first one found.
            if (this.publisher.d != null) {
                this.publisher.d.a(videoBitrate);
                TXLog.w("TXLivePublisher", "change mScreenCapture bitrate to " + videoBitrate);
            }
            if (this.publisher.l != null) {
                this.publisher.l.d(videoBitrate);
                TXLog.w("TXLivePublisher", "change mBeautySurface bitrate to " + videoBitrate);
            }
            if (this.publisher.t != null) {
                this.publisher.t.a(videoBitrate);
                TXLog.w("TXLivePublisher", "change mRawBufferPublisher bitrate to " + videoBitrate);
            }
        } else if (this.eventId == -1310) {
            this.publisher.k();
        } else if (this.eventId == 1103) {
            // Turns hardware acceleration off and reapplies e_2 through publisher.a.
            this.publisher.e_2.setHardwareAcceleration(0);
            this.publisher.a(this.publisher.e_2);
        } else if (this.eventId == 1106) {
            aj.b conf;
            // Checks l.m(), d.b() and t.c() in that order. The first one that is true gets a
            // config with D set to false. When none is true, 1106 falls back to the same handling
            // as 1103.
            if (this.publisher.l == null || !this.publisher.l.m()) {
                if (this.publisher.d == null || !this.publisher.d.b()) {
                    if (this.publisher.t == null || !this.publisher.t.c()) {
                        this.publisher.e_2.setHardwareAcceleration(0);
                        this.publisher.a(this.publisher.e_2);
                    } else {
                        conf = i.access$4000(this.publisher, false, false);
                        conf.D = false;
                        this.publisher.t.a(conf);
                    }
                } else {
                    conf = i.access$4000(this.publisher, false, false);
                    conf.D = false;
                    this.publisher.d.a(conf);
                }
            } else {
                conf = i.access$4000(this.publisher, false, false);
                conf.D = false;
                this.publisher.l.b(conf);
            }
        }
        if (this.publisher.h != null) {
            // For -1307, i.access$5800 runs before h receives the event.
            if (this.eventId == -1307) {
                i.access$5800(this.publisher);
            }
            this.publisher.h.onPushEvent(this.eventId, this.params);
        }
    }
}
