/*
 * Robolectric tests of the short-film entry screen. Each test opens the screen through
 * Devices.openShortFilm while a fresh AppServer answers its requests. Account guid-1001 is
 * expected to get the two-line upload label with record and pick buttons. Account guid-1002 is
 * expected to get its work, share and vote buttons, with links built from the id 1002. Labels and
 * buttons change only when the server reply arrives, so tests pass a condition to waitFor before
 * they tap or assert.
 */
package com.bribeza.bibiu.main;

import static com.bribeza.bibiu.Devices.openShortFilm;
import static com.bribeza.bibiu.Devices.startServer;
import static com.bribeza.bibiu.Devices.unityMessages;
import static com.bribeza.bibiu.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiupk.R;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {
    private AppServer server;

    @Before
    public void startTheServer() throws Exception {
        server = startServer();
    }

    @After
    public void stopTheServer() {
        // Runs after a failing test too, so each test's server is stopped before the next test
        // starts its own.
        server.stop();
    }

    /**
     * Reads the text child of the main button. Its label has two lines, so expected values contain
     * a newline.
     */
    private static String mainButtonText(EnterUIActivity screen) {
        return ((TextView) screen.findViewById(R.id.main_btn_tx)).getText().toString();
    }

    @Test
    public void userWithoutUploadTogglesRecordAndPickButtons() {
        EnterUIActivity screen = openShortFilm("guid-1001", "pass1001").get();
        waitFor(() -> mainButtonText(screen).equals("上传\n作品"));
        View record = screen.findViewById(R.id.recorder_btn);
        View pick = screen.findViewById(R.id.local_video_btn);
        // The first tap shows both buttons at once, so these checks need no idling.
        screen.findViewById(R.id.main_btn).performClick();
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.VISIBLE, pick.getVisibility());
        // Idles the main looper for 600 ms so that work the tap posted with a delay runs before
        // the second tap. The hide is likewise checked only after another 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        screen.findViewById(R.id.main_btn).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, record.getVisibility());
        assertEquals(View.GONE, pick.getVisibility());
    }

    @Test
    public void wrongPasswordToastsTheServersMessage() {
        // A wrong password leaves no screen to check. The only sign is the latest toast.
        openShortFilm("guid-1001", "wrong");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userWithUploadSeesMyWorkAndShareInfo() {
        EnterUIActivity screen = openShortFilm("guid-1002", "pass1002").get();
        Button share = screen.findViewById(R.id.share_btn);
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        assertEquals("我的\n作品", mainButtonText(screen));
        assertEquals("分享", share.getText().toString());
        assertEquals("投票", ((Button) screen.findViewById(R.id.vote_web_btn)).getText().toString());
        // The reply also fills BaseConfig's static share fields. The link is the server base URL
        // plus share/ and the id 1002.
        assertEquals(server.baseUrl() + "share/1002", BaseConfig.shareUrl);
        assertEquals("小红的才艺展示", BaseConfig.shareTitle);

        // For this account, tapping the main button gives a toast, checked right after the tap.
        screen.findViewById(R.id.main_btn).performClick();
        assertEquals("才艺视频已上传,请在上传手机查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voteOpensTheVotePageInTheBrowser() {
        EnterUIActivity screen = openShortFilm("guid-1002", "pass1002").get();
        waitFor(() -> screen.findViewById(R.id.vote_web_btn).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.vote_web_btn).performClick();
        // Robolectric records started activities instead of launching them, so the browser intent
        // is read back from the screen's shadow.
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "vote/1002", browser.getDataString());
    }

    @Test
    public void backReturnsToThePkCentre() {
        EnterUIActivity screen = openShortFilm("guid-1001", "pass1001").get();
        screen.findViewById(R.id.back_pk_center).performClick();
        // Only the last Unity message is checked, so earlier messages do not matter. This test
        // calls no init, so the platformHelper prefix does not come from the test.
        assertEquals("platformHelper.onShootFilm()", unityMessages().get(unityMessages().size() - 1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myVideoPlaysPausesResumesReplaysAndShowsItsCoverOnReturn() throws Exception {
        // Makes a real local file and stores its path under IQYCenterMgr.videoPathKey in the
        // VideoPahtSp preferences. commit writes it at once, before the screen opens.
        File video = File.createTempFile("myvideo", ".mp4");
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        RuntimeEnvironment.getApplication().getSharedPreferences("VideoPahtSp", Context.MODE_PRIVATE).edit()
                .putString(IQYCenterMgr.videoPathKey, video.getPath()).commit();
        ActivityController<EnterUIActivity> controller = openShortFilm("guid-1002", "pass1002");
        EnterUIActivity screen = controller.get();
        ImageView cover = screen.findViewById(R.id.video_cover);
        TextView title = screen.findViewById(R.id.userName_tv);
        waitFor(() -> cover.getVisibility() == View.VISIBLE);
        assertEquals("小红的才艺展示", title.getText().toString());

        View videoView = screen.findViewById(R.id.video_view);
        View pauseIcon = screen.findViewById(R.id.pause_iv);
        List<String> calls = new ArrayList<String>();
        // Replaces the private mTXLivePlayer field, after setup and before any play, with a
        // subclass that records calls. startPlay still plays through the real player, while resume
        // is only recorded.
        Field player = EnterUIActivity.class.getDeclaredField("mTXLivePlayer");
        player.setAccessible(true);
        player.set(screen, new TXLivePlayer(screen) {
            @Override
            public int startPlay(String path, int type) {
                calls.add("start");
                return super.startPlay(path, type);
            }

            @Override
            public void resume() {
                calls.add("resume");
            }
        });
        // Tapping the cover hides it and shows the video view. Each tap on the video then toggles
        // pause, and the pause icon shows while paused.
        cover.performClick();
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, videoView.getVisibility());
        videoView.performClick();
        assertEquals(View.VISIBLE, pauseIcon.getVisibility());
        videoView.performClick();
        assertEquals(View.GONE, pauseIcon.getVisibility());

        // Feeds player event 2006 straight to the screen's onPlayEvent. The next tap must still
        // show the pause icon, so the video counts as playing after the event.
        screen.onPlayEvent(2006, null);
        videoView.performClick();
        assertEquals("the replay plays on", View.VISIBLE, pauseIcon.getVisibility());
        videoView.performClick();

        // Pausing and resuming the activity brings the cover back. Tapping the cover must then end
        // in resume rather than start.
        controller.pause().resume();
        assertEquals(View.VISIBLE, cover.getVisibility());
        cover.performClick();
        assertEquals("the cover resumes where it paused", "resume", calls.get(calls.size() - 1));
        assertEquals(View.VISIBLE, videoView.getVisibility());
    }
}
