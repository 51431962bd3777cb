/*
 * Robolectric tests for the way from a finished video to the server: the preview's play button,
 * the theme, birthday and place steps, the upload to the video cloud, and the server's record of
 * the details. Each setup starts a fresh local server, clears the shared GlobalCenter details,
 * opens the short-film entry screen for one account and writes a 4096-byte video file into the
 * cache. fillInTheDetails walks the steps in order. It checks each step's refusal toast before
 * filling the step, and returns the preview ready to upload.
 */
package com.bribeza.bibiu.camera;

import static com.bribeza.bibiu.Devices.openShortFilm;
import static com.bribeza.bibiu.Devices.startServer;
import static com.bribeza.bibiu.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bribeza.bibiu.main.EnterUIActivity;
import com.bribeza.bibiu.main.GlobalCenter;
import com.bribeza.bibiu.main.IQYCenterMgr;
import com.bribeza.bibiu.main.fragment.BirthDayFragment;
import com.bribeza.bibiu.main.fragment.LocationFragment;
import com.bribeza.bibiu.main.fragment.PkThemeFragment;
import com.bribeza.bibiupk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewAndUploadTest {
    private AppServer server;
    private EnterUIActivity entry;
    private File video;

    @Before
    public void openTheEntryScreen() throws Exception {
        // Started first, because startServer points the app at the new server before the entry
        // screen sends its first request.
        server = startServer();
        // GlobalCenter is static and outlives each test, so values from earlier tests would
        // otherwise leak into the step checks.
        GlobalCenter.themeType = -1;
        GlobalCenter.year = GlobalCenter.month = GlobalCenter.day = 0;
        GlobalCenter.cityName = GlobalCenter.districtName = GlobalCenter.schoolName = "";
        entry = openShortFilm("guid-1001", "pass1001").get();
        // The label changes once the entry screen has the server's answer for this account; after
        // an upload it reads 我的 作品 instead, as the upload test checks.
        waitFor(() -> text(entry.findViewById(R.id.main_btn_tx)).equals("上传\n作品"));
        video = new File(entry.getCacheDir(), "take.mp4");
        // Only the file's existence matters to these tests; its 4096 bytes are all zero.
        Files.write(video.toPath(), new byte[4096]);
    }

    @After
    public void stopTheServer() {
        // Each setup starts a new server on a free port, so each test stops its own.
        server.stop();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View step(VideoPreviewActivity preview, String tag, int id) {
        // Fragment transactions are carried out on the main looper, so it is drained before the
        // lookup; the step must currently be added under that tag.
        ShadowLooper.idleMainLooper();
        Fragment fragment = preview.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(id);
    }

    private VideoPreviewActivity fillInTheDetails() {
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(entry, VideoPreviewActivity.class).putExtra("path", video.getPath())).setup();
        VideoPreviewActivity preview = controller.get();
        // Going on before a theme is chosen must toast and stay on this step.
        step(preview, PkThemeFragment.TAG, R.id.complete_info_btn).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) step(preview, PkThemeFragment.TAG, R.id.literature_rbt)).setChecked(true);
        assertEquals("文学", GlobalCenter.themeName);
        step(preview, PkThemeFragment.TAG, R.id.complete_info_btn).performClick();

        // The birthday step likewise refuses to go on without a date.
        step(preview, BirthDayFragment.TAG, R.id.complete_info_btn).performClick();
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        step(preview, BirthDayFragment.TAG, R.id.month_rbt).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Dialog months start at 0, so 2 here is March; the assertions below expect 3月 through the
        // +1 in DatePickerFragment.
        picker.updateDate(2010, 2, 9);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("3月", text(step(preview, BirthDayFragment.TAG, R.id.month_rbt)));
        assertEquals("2010年3月9日", GlobalCenter.birthDay);

        // Back from the birthday step pops it and returns to the theme step; the two next clicks
        // that follow go forward again without re-entering the values.
        preview.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull("back goes to the theme step", preview.getSupportFragmentManager().findFragmentByTag(BirthDayFragment.TAG));
        step(preview, PkThemeFragment.TAG, R.id.complete_info_btn).performClick();
        step(preview, BirthDayFragment.TAG, R.id.complete_info_btn).performClick();

        ShadowLooper.idleMainLooper();
        // recreate rebuilds the activity as on a configuration change; the place step must come
        // back from saved state and still find the location client.
        preview = controller.recreate().get();
        LocationFragment place = (LocationFragment) preview.getSupportFragmentManager().findFragmentByTag(LocationFragment.TAG);
        // A location whose fields are all empty must leave the city code empty.
        AMapLocation nowhere = new AMapLocation("lbs");
        nowhere.setErrorCode(0);
        nowhere.setProvince("");
        nowhere.setCity("");
        nowhere.setDistrict("");
        nowhere.setAdCode("");
        place.onLocationChanged(nowhere);
        assertEquals("", GlobalCenter.cityCode);
        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setProvince("北京市");
        fix.setCity("北京市");
        fix.setDistrict("朝阳区");
        // The expected codes follow from 110105 by keeping the first two and the first four digits
        // and filling with zeros: 110000 and 110100.
        fix.setAdCode("110105");
        place.onLocationChanged(fix);
        assertEquals("北京市朝阳区", text(step(preview, LocationFragment.TAG, R.id.location_tv)));
        assertEquals("110000", GlobalCenter.provinceCode);
        assertEquals("110100", GlobalCenter.cityCode);
        // Upload is refused while the school name is still empty.
        step(preview, LocationFragment.TAG, R.id.push_video_btn).performClick();
        assertEquals("信息不完整，请输入信息后再提及", ShadowToast.getTextOfLatestToast());
        ((EditText) step(preview, LocationFragment.TAG, R.id.school_name_edt)).setText("实验小学");
        return preview;
    }

    @Test
    public void previewPlaysAndCancelCloses() {
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(entry, VideoPreviewActivity.class).putExtra("path", video.getPath())).setup().get();
        // onCreate copies the path extra into the shared GlobalCenter.videoPath.
        assertEquals(video.getPath(), GlobalCenter.videoPath);
        View play = preview.findViewById(R.id.previre_play);
        // The label names the action the next tap takes: 暂停 while playing, 播放 while paused.
        assertEquals("暂停", text(play));
        play.performClick();
        assertEquals("播放", text(play));
        play.performClick();
        assertEquals("暂停", text(play));
        // Cancel on the first step finishes the whole preview activity.
        step(preview, PkThemeFragment.TAG, R.id.cancel_video_btn).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void detailsAndVideoReachTheCloudAndTheServer() {
        VideoPreviewActivity preview = fillInTheDetails();
        step(preview, LocationFragment.TAG, R.id.push_video_btn).performClick();
        // The progress dialog's percentage view is taken right after the click, so its final text
        // can be checked once the upload ends.
        TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.recorder_progress_progresstext);
        // The upload runs on other threads; waitFor keeps draining the main looper until the
        // success toast shows.
        waitFor(() -> "数据上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", text(percent));
        // Success finishes the preview and changes the entry screen's label.
        assertTrue(preview.isFinishing());
        assertEquals("我的\n作品", text(entry.findViewById(R.id.main_btn_tx)));
        assertEquals(video.getPath(), IQYCenterMgr.getInstance().getVideoPath());
        assertTrue(IQYCenterMgr.getInstance().uploadState(IQYCenterMgr.getInstance().getFileId()));
        // The server's stored details carry the city code set by the place step.
        assertEquals("110100", server.details("guid-1001").get("cityId"));

        // A fresh launch for the same account reads the uploaded state back from the server.
        EnterUIActivity again = openShortFilm("guid-1001", "pass1001").get();
        waitFor(() -> text(again.findViewById(R.id.main_btn_tx)).equals("我的\n作品"));
    }

    @Test
    public void failedAndCancelledUploadsAreNotStored() throws Exception {
        IQYCenterMgr uploads = IQYCenterMgr.getInstance();
        // A path with no file behind it must end in the failure toast and store nothing.
        uploads.uploadVideo(entry, new File(entry.getCacheDir(), "missing.mp4").getPath());
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(uploads.uploadState("no-such-file"));

        File big = new File(entry.getCacheDir(), "big.mp4");
        // 1 << 20 = 1048576 bytes, much larger than the setup's video.
        Files.write(big.toPath(), new byte[1 << 20]);
        String before = uploads.getFileId();
        uploads.uploadVideo(entry, big.getPath());
        // A new file id shows this upload has begun; it is compared with the earlier one because
        // the id stays from earlier uploads.
        waitFor(() -> uploads.getFileId() != null && !uploads.getFileId().equals(before));
        uploads.cancelUpload();
        waitFor(() -> !uploads.uploadState(uploads.getFileId()));
        // Real time passes and the looper is drained again, so any late callback would have run
        // before the final check.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        assertFalse(uploads.uploadState(uploads.getFileId()));
        // Cancelling also clears the kept video path.
        assertEquals("", uploads.getVideoPath());

        // With the server down, sending the details must also end in the failure toast; the reset
        // ensures the toast seen is a new one.
        server.stop();
        ShadowToast.reset();
        uploads.queryUserModifyInfo("guid-1001", "pass1001");
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
