/*
 * Robolectric tests for the recording screen opened from the short-film entry screen. They cover
 * camera switching, the record button's start, pause and resume, the five-second minimum and
 * three-minute limit, and audio focus loss. They also cover freeing the recorder when the screen
 * leaves, the ways out, and picking a stored video instead. Setup starts the local server, waits
 * for the entry screen's account state and taps its main button; openRecorder then builds the
 * recorder from the intent the entry screen fires. Time is moved on with ShadowLooper's idle calls
 * rather than waited for.
 */
package com.bribeza.bibiu.camera;

import static com.bribeza.bibiu.Devices.openShortFilm;
import static com.bribeza.bibiu.Devices.startServer;
import static com.bribeza.bibiu.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.bribeza.bibiu.main.EnterUIActivity;
import com.bribeza.bibiu.main.IQYCenterMgr;
import com.bribeza.bibiupk.R;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private AppServer server;
    private EnterUIActivity entry;

    @Before
    public void openTheEntryScreen() throws Exception {
        server = startServer();
        // Same account as the upload tests; the label wait below means the server's answer has
        // arrived.
        entry = openShortFilm("guid-1001", "pass1001").get();
        waitFor(() -> ((TextView) entry.findViewById(R.id.main_btn_tx)).getText().toString().equals("上传\n作品"));
        // Tapped once here so the tests can reach recorder_btn and local_video_btn; the pick test
        // taps it again before its second pick.
        entry.findViewById(R.id.main_btn).performClick();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    private ActivityController<ViewRecorderActivity> openRecorder() {
        entry.findViewById(R.id.recorder_btn).performClick();
        // Robolectric only records the started intent, so the recorder activity is built from it
        // by hand.
        Intent intent = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(ViewRecorderActivity.class, intent).setup();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsPausesResumesAndFinishesIntoThePreview() {
        ViewRecorderActivity recorder = openRecorder().get();
        // Each tap switches camera, and the label follows: 前置, then back to 后置.
        tap(recorder, R.id.switch_camera_btn);
        assertEquals("前置", shown(recorder, R.id.mFrontName));
        tap(recorder, R.id.switch_camera_btn);
        assertEquals("后置", shown(recorder, R.id.mFrontName));

        tap(recorder, R.id.recorder_btn);
        // 3100 ms rather than 3000, so the update for the third second has run; the label shows
        // whole seconds, 00:03.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals("00:03", shown(recorder, R.id.progress_time));
        tap(recorder, R.id.complete_video_btn);
        // 3 s is under the 5 s minimum, so finishing is refused.
        assertEquals("录制时间不能少于5秒", ShadowToast.getTextOfLatestToast());

        // This tap pauses: the 20 s idled next are left out, and after resuming 4 s more give 3.1
        // + 4 = 7.1 s, shown as 00:07.
        tap(recorder, R.id.recorder_btn);
        // Cancel is shown while paused.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.cancel_video_btn).getVisibility());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        tap(recorder, R.id.recorder_btn);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("paused time is left out", "00:07", shown(recorder, R.id.progress_time));
        ProgressView progress = recorder.findViewById(R.id.progress_view_id);
        // ProgressView counts the same time: 7100 ms / 1000 = 7 by integer division.
        assertEquals(7, progress.getRecordedMillis() / 1000);

        tap(recorder, R.id.complete_video_btn);
        // Finishing is handed on through the main looper; draining it lets the preview intent and
        // cover file appear.
        ShadowLooper.idleMainLooper();
        Intent preview = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(new File(preview.getStringExtra("path")).isFile());
        // The cover image's path is kept in IQYCenterMgr's config under coverpath.
        assertTrue(new File(IQYCenterMgr.getInstance().getConfigValueByKey("coverpath")).isFile());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void pausesAtThreeMinutes() {
        ViewRecorderActivity recorder = openRecorder().get();
        tap(recorder, R.id.recorder_btn);
        // 181 s passes the 180 s cap; the label stops at 03:00 and finishing becomes possible.
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertEquals("03:00", shown(recorder, R.id.progress_time));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.complete_video_btn).getVisibility());
        // Tapping record again past the limit is refused with a toast.
        tap(recorder, R.id.recorder_btn);
        assertEquals("录制已经超过三分钟!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void losingAudioFocusStopsWithoutPreview() {
        ViewRecorderActivity recorder = openRecorder().get();
        tap(recorder, R.id.recorder_btn);
        // 8.1 s recorded before focus is lost.
        ShadowLooper.idleMainLooper(8100, TimeUnit.MILLISECONDS);
        AudioManager audio = (AudioManager) recorder.getSystemService(Context.AUDIO_SERVICE);
        // The listener given with the latest focus request is called directly, as the system would
        // on losing focus.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The 2 s after the loss are not counted, and no preview is started.
        assertEquals("00:08", shown(recorder, R.id.progress_time));
        assertNull(shadowOf(recorder).getNextStartedActivity());
    }

    @Test
    public void leavingTheScreenFreesTheCameraUntilItComesBack() {
        ActivityController<ViewRecorderActivity> controller = openRecorder();
        // Pausing and stopping the screen frees the recorder, so the shared TXUGCRecord instance
        // reports it is not set up.
        controller.pause().stop();
        assertEquals(TXRecordCommon.START_RECORD_ERR_NOT_INIT, TXUGCRecord.getInstance(entry).startRecord());
        // Coming back sets it up again; recording counts from zero, so 1.1 s shows 00:01.
        controller.restart().resume();
        tap(controller.get(), R.id.recorder_btn);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("00:01", shown(controller.get(), R.id.progress_time));
    }

    @Test
    public void cancelAndBackCloseTheRecorder() {
        ViewRecorderActivity recorder = openRecorder().get();
        // Both the back text and the cancel button finish the screen.
        tap(recorder, R.id.back_tv);
        assertTrue(recorder.isFinishing());
        recorder = openRecorder().get();
        tap(recorder, R.id.cancel_video_btn);
        assertTrue(recorder.isFinishing());
    }

    /** The media store, as far as a picked video's path goes. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {"/storage/emulated/0/DCIM/" + uri.getLastPathSegment() + ".mp4"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The tests never write to the provider; writes store nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedVideosPathOpensThePreview() {
        // Registered under the media store authority, so UriUtils' content: query reaches this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        entry.findViewById(R.id.local_video_btn).performClick();
        Intent pick = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        // A content: URI goes through the provider's query, and the DATA value becomes the
        // preview's path extra.
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/12")));
        assertEquals("/storage/emulated/0/DCIM/12.mp4", shadowOf(entry).getNextStartedActivity().getStringExtra("path"));

        // Tapped again to reach the local-video button for a second pick.
        entry.findViewById(R.id.main_btn).performClick();
        entry.findViewById(R.id.local_video_btn).performClick();
        pick = shadowOf(entry).getNextStartedActivityForResult().intent;
        // A file: URI needs no query; its path is passed on as is.
        shadowOf(entry).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/mine.mp4")));
        assertEquals("/sdcard/DCIM/mine.mp4", shadowOf(entry).getNextStartedActivity().getStringExtra("path"));
    }
}
