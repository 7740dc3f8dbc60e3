// Stand-in for ShareSDK OnekeyShare's (cn.sharesdk.onekeyshare) ShareContentCustomizeCallback:
// lets the app adjust the params per platform before the share is made.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
