// Stand-in for ShareSDK (cn.sharesdk.framework) ShareSDK: hands out the one Platform object of each
// share target (Wechat, WechatMoments, SinaWeibo) by name.
package cn.sharesdk.framework;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();

    static {
        PLATFORMS.put(Wechat.NAME, new Wechat());
        PLATFORMS.put(WechatMoments.NAME, new WechatMoments());
        PLATFORMS.put(SinaWeibo.NAME, new SinaWeibo());
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
