/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves: looks up the
 * platforms the app shares to by name.
 */
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();

    static {
        for (String name : new String[] {"Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone"}) {
            PLATFORMS.put(name, new Platform(name));
        }
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }
}
