/*
 * Stateless helpers for text and UI. They cover phone masking, relative-time text, e-mail checks,
 * HTML stripping and window dimming. They also launch the PictureSelector gallery for an avatar,
 * several images or one video. The pickers return their picks to the activity's result callback
 * under request code 188 (avatar and video) or 297 (images).
 */
package com.selnetor.interview.util;

import android.app.Activity;
import android.view.WindowManager;

import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.interview.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectUtils {

    public static String maskPhone(String phone) {
        // Any run of 11 consecutive digits has its middle four replaced, so "13812345678" becomes
        // "138****5678". A string without such a run comes back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static void openAvatarPicker(Activity activity, boolean needCrop, boolean circleCrop) {
        // Single selection (mode 1) with a camera entry, square aspect ratio and compression.
        // needCrop turns cropping on. When circleCrop is true, a circular dimmed layer replaces
        // the rectangular crop frame.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_single_style)
                .selectionMode(1)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(needCrop)
                .compress(true)
                .previewEggs(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(circleCrop)
                .showCropFrame(!circleCrop)
                .showCropGrid(false)
                .openClickSound(false)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .minimumCompressSize(100) // 小于100kb
                .forResult(188);
    }

    public static void openImagePicker(Activity activity, List<LocalMedia> selected, int max) {
        // Multi-selection (mode 2) capped at max. The media in selected are passed in so earlier
        // picks start out checked. Cropping is off, and results come back under request code 297.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)
                .maxSelectNum(max)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selected)
                .previewEggs(true)
                .cropCompressQuality(85)
                .minimumCompressSize(100) // 小于100kb
                .synOrAsy(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .isDragFrame(false)
                .forResult(297);
    }

    public static void setWindowAlpha(Activity activity, float bgAlpha) {
        // A bgAlpha of exactly 1 clears the dim flag. Any other value dims whatever lies behind
        // the window. The changed alpha only takes effect once the attributes are written back
        // with setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * timestamp is in seconds and is scaled to milliseconds. A month counts as 31 days and a year
     * as 12 such months. Each bound is strict, so exactly one hour still reads "60分钟前". A
     * difference of 90,000,000 ms (25 h) gives "1天前". Anything under a minute, or a future time,
     * gives "刚刚".
     */
    public static String formatTimeAgo(long timestamp) {
        Date date = TimeUtils.millis2Date(timestamp * 1000);
        long diff = new Date().getTime() - date.getTime();
        if (diff > 12L * 31 * 24 * 3600 * 1000) return diff / (12L * 31 * 24 * 3600 * 1000) + "年前";
        if (diff > 31L * 24 * 3600 * 1000) return diff / (31L * 24 * 3600 * 1000) + "个月前";
        if (diff > 24L * 3600 * 1000) return diff / (24L * 3600 * 1000) + "天前";
        if (diff > 3600L * 1000) return diff / (3600L * 1000) + "个小时前";
        if (diff > 60L * 1000) return diff / (60L * 1000) + "分钟前";
        return "刚刚";
    }

    public static boolean isValidEmail(String email) {
        if (email == null) return false;
        String express = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(express);//判断邮箱是否合规
        return pattern.matcher(email).matches();
    }

    public static void openVideoPicker(Activity activity) {
        // Mode 2 with a cap of one, no camera entry and videos up to 60 seconds. It shares request
        // code 188 with openAvatarPicker, so a result handler has to tell them apart by other
        // means.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_single_style)
                .selectionMode(2)
                .maxSelectNum(1)
                .videoMaxSecond(60)
                .isCamera(false)
                .previewVideo(true)
                .imageSpanCount(4)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .openClickSound(false)
                .forResult(188);
    }

    public static String stripHtml(String htmlStr) {
        // 定义script的正则表达式，去除js
        String scriptRegex = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        // 定义style的正则表达式，去除style样式
        String styleRegex = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        // 定义HTML标签的正则表达式，去除标签，只提取文字内容
        String htmlRegex = "<[^>]+>";

        // Script and style blocks go first, together with their content. The generic tag pass
        // would otherwise strip only their tags and leave the code as text. The lazy [\s\S]*?
        // spans line breaks and stops at the first closing tag. Entities such as &nbsp; are not
        // decoded.
        Pattern scriptPattern = Pattern.compile(scriptRegex, Pattern.CASE_INSENSITIVE);
        Matcher scriptMatcher = scriptPattern.matcher(htmlStr);
        htmlStr = scriptMatcher.replaceAll("");

        Pattern stylePattern = Pattern.compile(styleRegex, Pattern.CASE_INSENSITIVE);
        Matcher styleMatcher = stylePattern.matcher(htmlStr);
        htmlStr = styleMatcher.replaceAll("");

        Pattern htmlPattern = Pattern.compile(htmlRegex, Pattern.CASE_INSENSITIVE);
        Matcher htmlMatcher = htmlPattern.matcher(htmlStr);
        htmlStr = htmlMatcher.replaceAll("");

        // 返回文本字符串
        return htmlStr.trim();
    }

}
