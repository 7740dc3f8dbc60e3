/*
 * Opens the OnekeyShare panel for a job or a news item, after a toast, with a default title and
 * download link. A per-platform callback then reshapes the content. WeChat and WeChat Moments get
 * a webpage share with the download URL and app icon. Sina Weibo gets the URL appended to its
 * text. Other platforms get plain text without the link.
 */
package com.selnetor.interview.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtils {

    // 下载页地址
    private static String downloadUrl = "https://sj.qq.com/myapp/detail.htm?apkName=com.selnetor.interview";

    /**
     * When isHigh is true, the wording names only the position as a candidate seeking work and
     * ignores company. Otherwise it names company and position. The same strings are rebuilt in
     * each branch below, so any wording change must be made in every copy.
     */
    public static void shareJob(Context context, String position, String company, boolean isHigh) {
        EXTKt.showToast("只作为招聘求职使用！");
        OnekeyShare oks = new OnekeyShare();
        if (isHigh) {
            oks.setTitle("【映聘】" + position + "高端人才求职中");
        } else {
            oks.setTitle("【映聘】" + company + "正在招聘" + position);
        }
        oks.setSilent(true);
        // Runs for the chosen platform and overrides title, text, URL or image before that
        // platform's share is sent.
        oks.setShareContentCustomizeCallback((platform, paramsToShare) -> {
            if (Wechat.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(downloadUrl);
                if (isHigh) {
                    paramsToShare.setTitle("【映聘】" + position + "高端人才求职中");
                    paramsToShare.setText("【映聘】" + position + "高端人才求职中");
                } else {
                    paramsToShare.setTitle("【映聘】" + company + "正在招聘" + position);
                    paramsToShare.setText("【映聘】" + company + "正在招聘" + position);
                }
                paramsToShare.setImageUrl("http://images.example/Public/Api/image/app_icon_logo.png");
            }
            // Moments sets no title or text here. Its text comes from the else branch below, and
            // its title stays the one set on oks.
            if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(downloadUrl);
                paramsToShare.setImageUrl("http://images.example/Public/Api/image/app_icon_logo.png");
            }
            // This check stands apart from the WeChat ones, so both WeChat platforms reach its
            // else branch. There plain WeChat gets the same text set a second time.
            if (SinaWeibo.NAME.equals(platform.getName())) {
                if (isHigh) {
                    paramsToShare.setText("【映聘】" + position + "高端人才求职中" + " " + downloadUrl);
                } else {
                    paramsToShare.setText("【映聘】" + company + "正在招聘" + position + " " + downloadUrl);
                }
            } else {
                if (isHigh) {
                    paramsToShare.setText("【映聘】" + position + "高端人才求职中");
                } else {
                    paramsToShare.setText("【映聘】" + company + "正在招聘" + position);
                }
            }
        });
        // These defaults hold wherever the callback leaves the URL or title link unset.
        oks.setUrl(downloadUrl);
        oks.setTitleUrl(downloadUrl);
        oks.show(context);
    }

    /**
     * Same flow as shareJob with the news title as the only content. On Weibo both the title and
     * the text carry the download URL.
     */
    public static void shareNews(Context context, String title) {
        EXTKt.showToast("只作为招聘求职使用！");
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("【映聘】" + title);
        oks.setSilent(true);
        oks.setShareContentCustomizeCallback((platform, paramsToShare) -> {
            if (Wechat.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(downloadUrl);
                paramsToShare.setTitle("【映聘】" + title);
                paramsToShare.setText("【映聘】" + title);
                paramsToShare.setImageUrl("http://images.example/Public/Api/image/app_icon_logo.png");
            }
            if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setUrl(downloadUrl);
                paramsToShare.setImageUrl("http://images.example/Public/Api/image/app_icon_logo.png");
            }
            if (SinaWeibo.NAME.equals(platform.getName())) {
                paramsToShare.setTitle("【映聘】" + title + " " + downloadUrl);
                paramsToShare.setText("【映聘】" + title + " " + downloadUrl);
            } else {
                paramsToShare.setText("【映聘】" + title);
            }
        });
        oks.setUrl(downloadUrl);
        oks.setTitleUrl(downloadUrl);
        oks.show(context);
    }
}
