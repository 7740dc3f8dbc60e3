// Stand-in for ShareSDK (cn.sharesdk.framework) Platform: a share target with its name and the
// ShareParams a share is made with. Nothing leaves the machine: share(params) only keeps the params
// (getSharedParams, stand-in only, lets a test read what was shared).
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final List<ShareParams> sharedParams = new ArrayList<>();

    public abstract String getName();

    public void share(ShareParams params) {
        sharedParams.add(params);
    }

    /** Stand-in only: every ShareParams this platform was asked to share, oldest first. */
    public List<ShareParams> getSharedParams() {
        return sharedParams;
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
