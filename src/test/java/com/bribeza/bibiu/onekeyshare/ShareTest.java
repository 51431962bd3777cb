/*
 * Robolectric tests of sharing from the entry screen of account guid-1002, covering the app's
 * share dialog and OnekeyShare's own platform grid in portrait and landscape. Each test starts its
 * own AppServer, opens the screen and waits until the share button shows. The server reply also
 * fills BaseConfig's share fields. Dialog shares are checked through the first log entry tagged
 * wwd, which holds key=value fields and ends with a bar and the platform name. Grid shares are
 * checked through an OnekeyShare callback.
 */
package com.bribeza.bibiu.onekeyshare;

import static com.bribeza.bibiu.Devices.openShortFilm;
import static com.bribeza.bibiu.Devices.startServer;
import static com.bribeza.bibiu.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiu.main.EnterUIActivity;
import com.bribeza.bibiu.onekeyshare.themes.classic.land.PlatformPageAdapterLand;
import com.bribeza.bibiu.onekeyshare.themes.classic.port.PlatformPageAdapterPort;
import com.bribeza.bibiupk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import appserver.AppServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppServer server;
    private EnterUIActivity entry;

    @Before
    public void openMyWork() throws Exception {
        server = startServer();
        entry = openShortFilm("guid-1002", "pass1002").get();
        // Every test here needs the share button, which shows only once the server reply is in.
        waitFor(() -> entry.findViewById(R.id.share_btn).getVisibility() == View.VISIBLE);
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    /** Shares through the dialog's button and returns what the platform answered. */
    private String shareWith(int button) {
        // The button is tapped twice before the looper idles. The count below must still be one,
        // so a quick double tap must not stack two dialogs.
        entry.findViewById(R.id.share_btn).performClick();
        entry.findViewById(R.id.share_btn).performClick();
        // Lets the fragment transaction run so the dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        ShareDialog dialog = (ShareDialog) entry.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        assertEquals("one dialog at a time", 1, entry.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialog).count());
        // shareWith runs five times in one test, so old entries are cleared and get(0) below reads
        // this share's own entry.
        ShadowLog.clear();
        dialog.getDialog().findViewById(button).performClick();
        // After the platform tap the fragment must be gone and isInitDialogShare false, which lets
        // the next call open a new dialog. get(0) throws if nothing was logged under wwd.
        ShadowLooper.idleMainLooper();
        assertNull(entry.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG));
        assertFalse(ShareDialog.isInitDialogShare);
        return ShadowLog.getLogsForTag("wwd").get(0).msg;
    }

    @Test
    public void eachButtonSharesTheServersLinkToItsPlatform() {
        // The expected parts are built from the BaseConfig values that the server reply set.
        String link = "url=" + BaseConfig.shareUrl;
        String title = "title=" + BaseConfig.shareTitle;
        String text = "text=" + BaseConfig.shareDescription;

        String weChat = shareWith(R.id.wx_friends_btn);
        assertTrue(weChat, weChat.endsWith("|Wechat") && weChat.contains(title) && weChat.contains(link) && weChat.contains(text));
        String moments = shareWith(R.id.wx_pyq_btn);
        assertTrue(moments, moments.endsWith("|WechatMoments") && moments.contains(title) && moments.contains(link));
        String weibo = shareWith(R.id.sina_btn);
        // Weibo gets the link and the text but no title field.
        assertTrue(weibo, weibo.endsWith("|SinaWeibo") && !weibo.contains("title=") && weibo.contains(link) && weibo.contains(text));
        String qq = shareWith(R.id.qq_btn);
        // QQ carries the link as titleUrl, and QZone below carries it as siteUrl plus a site
        // field.
        assertTrue(qq, qq.endsWith("|QQ") && qq.contains("titleUrl=" + BaseConfig.shareUrl) && qq.contains(title));
        String qZone = shareWith(R.id.qzone_btn);
        assertTrue(qZone, qZone.endsWith("|QZone") && qZone.contains("siteUrl=" + BaseConfig.shareUrl) && qZone.contains("site="));
    }

    @Test
    public void cancelClosesTheDialog() {
        entry.findViewById(R.id.share_btn).performClick();
        ShadowLooper.idleMainLooper();
        ShareDialog dialog = (ShareDialog) entry.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG);
        dialog.getDialog().findViewById(R.id.cancel_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(entry.getSupportFragmentManager().findFragmentByTag(ShareDialog.TAG));
        assertFalse(ShareDialog.isInitDialogShare);
    }

    /**
     * Shows OnekeyShare's platform page and checks its five cells, adapter class and column count.
     * It then taps one cell and returns "name:title" for each share that completes, so an empty
     * list means nothing completed.
     */
    private List<String> showPlatformPageAndPick(int cell, Class<?> adapter, int columns) {
        final List<String> shared = new ArrayList<String>();
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("title");
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                shared.add(platform.getName() + ":" + result.get("title"));
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        // The requested orientation is saved because it must be the same again once the page has
        // closed.
        int before = entry.getRequestedOrientation();
        oks.show(entry);
        Dialog page = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(adapter, grid.getAdapter().getClass());
        // Measures at an exact width of 1000 px with free height, so the grid works out its column
        // count before it is read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(columns, grid.getNumColumns());
        // Position and id both take the cell index, and no view is passed.
        grid.performItemClick(null, cell, cell);
        ShadowLooper.idleMainLooper();
        assertFalse(page.isShowing());
        assertEquals(before, entry.getRequestedOrientation());
        return shared;
    }

    @Test
    public void platformPageForTheOrientationSharesToTheTappedCell() {
        // Portrait puts the five cells in rows of three, so cell 4 is the second cell of the
        // second row and must share to QZone.
        assertEquals("[QZone:title]", showPlatformPageAndPick(4, PlatformPageAdapterPort.class, 3).toString());
        // Switches to landscape for the rest of the test. There all five cells fit one row of
        // five, and cell 0 shares to Wechat.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals("[Wechat:title]", showPlatformPageAndPick(0, PlatformPageAdapterLand.class, 5).toString());
        // With both pages closed, the screen asks for no particular orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, entry.getRequestedOrientation());
    }
}
