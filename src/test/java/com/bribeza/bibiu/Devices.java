package com.bribeza.bibiu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.bribeza.bibiu.main.EnterUIActivity;
import com.bribeza.bibiuwxl.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import appserver.AppServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests play: the main thread's pending work, Unity's side of the bridge and the WeChat
 * app on the device.
 */
public final class Devices {
    public static final String WECHAT = "com.tencent.mm";

    private Devices() {
    }

    /** Runs the main thread's work until the condition holds, while other threads finish theirs. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Starts the app server stand-in on a free port and points the app at it. */
    public static AppServer startServer() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty(BaseConfig.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** Unity's short-film call on a freshly launched bridge, and the entry screen it opens. */
    public static ActivityController<EnterUIActivity> openShortFilm(String guid, String password) {
        MainActivity bridge = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge.init("Player");
        bridge.startShortFilm(guid, password);
        return Robolectric.buildActivity(EnterUIActivity.class, shadowOf(bridge).getNextStartedActivity()).setup();
    }

    /** What Unity was sent, as "gameObject.method(message)". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Installs a WeChat app that the SDK's signature check accepts, with its pay entry. */
    public static void installWeChat(Context context) throws Exception {
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[] {new Signature((String) field.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = WECHAT;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's reply to the app, in the form the SDK's handleIntent accepts. */
    public static Intent weChatReply(Context context, Class<?> entryActivity, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=test";
        int sdkVersion = 638058496;
        Class<?> checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a");
        byte[] sum = (byte[]) checksum.getMethod("a", String.class, int.class, String.class).invoke(null, content, sdkVersion, WECHAT);
        return new Intent(context, entryActivity).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", sum);
    }
}
