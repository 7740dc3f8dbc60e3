/*
 * Shows the launch splash screen and then sends the user onward. initViews asks the FlashPresenter
 * for ads and requests audio and storage permissions. The presenter then drives the screen through
 * the FlashView callbacks, which show a single image, an image banner or a video. Navigation waits
 * on loginState, which loginStatus stores: loadDataStatus does nothing while it is 0. Video
 * completion, the skip text and an ad click each call loadDataStatus.
 */
package com.selnetor.interview.ui.lunch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetor.goengine.loader.GlideUtils;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.interview.ExceptionHandler.CrashHandler;
import com.selnetor.interview.R;
import com.selnetor.interview.app.auth.GlobalVariables;
import com.selnetor.interview.entity.ADEntity;
import com.selnetor.interview.entity.CompanyImage;
import com.selnetor.interview.entity.ImageADItem;
import com.selnetor.interview.ui.adapter.ADBannerHolder;
import com.selnetor.interview.ui.base.AppBaseActivity;
import com.selnetor.interview.ui.home.HomeActivity;
import com.selnetor.interview.ui.login.identity.SelectIdentityActivity;
import com.selnetor.interview.ui.login.login.LoginSetPwdActivity;
import com.selnetor.interview.ui.other.WebViewActivity;
import com.selnetor.interview.widget.videoplay.NoOperationVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.zhouwei.mzbanner.MZBannerView;

import java.util.ArrayList;

/**
 * App启动中的广告闪屏
 */
public class FlashActivity extends AppBaseActivity implements FlashView {
    ImageView mainImage;
    TextView jumpText;
    NoOperationVideoPlayer videoPlayer;
    MZBannerView<ImageADItem> bannerView;
    /**
     * Set only by emptyAD and read back through adStatus; once true, it is never reset here.
     */
    private boolean adEmpty = false;
    /**
     * Login result code from loginStatus: 0 means no result yet, 200 leads home, and any other
     * value leads to the login flow.
     */
    private int loginState = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int initContentView() {
        return R.layout.activity_flash;
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registers the crash handler with the application context as the first step of view
        // setup.
        CrashHandler.getInstance().init(getApplicationContext());
        mainImage = findViewById(R.id.iv_main);
        jumpText = findViewById(R.id.tv_jump);
        videoPlayer = findViewById(R.id.nop_play);
        bannerView = findViewById(R.id.mzbanner);
        super.getMImmersionBar().reset().transparentBar().transparentNavigationBar().init();
        // The skip text stays hidden until setCanJump reveals it.
        jumpText.setVisibility(View.GONE);
        ((FlashPresenter) presenter).requestAds();
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        // Runtime permission checks exist only from API 23. One missing permission triggers a
        // single request for all three under code 101, and the break stops the request from being
        // repeated.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    //支持6.0
                    this.requestPermissions(permissions, 101);
                    break;
                }
            }
        }
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Fades the main image in over 500 ms and only then asks the presenter to check login
            // and navigate. If starting the animation throws, the check runs at once instead.
            // Either way, the finally block resumes whichever media view is showing.
            mainImage.animate().alpha(1f).setDuration(500).withEndAction(
                    this::logout2);
        } catch (Exception ignored) {
            ((FlashPresenter) presenter).checkLoginAndNavigate();
        } finally {
            if (videoPlayer.getVisibility() == View.VISIBLE) {
                videoPlayer.onVideoResume();
            }
            if (bannerView.getVisibility() == View.VISIBLE) {
                bannerView.start();
            }
        }
    }

    private void logout2() {
        ((FlashPresenter) presenter).checkLoginAndNavigate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            videoPlayer.onVideoPause();
        }
        if (bannerView.getVisibility() == View.VISIBLE) {
            bannerView.pause();
        }
    }

    protected FlashPresenter newPresenter() {
        return new FlashPresenter(this);
    }

    @Override
    public void goToHome() {
        // A getIsFirst() value of 1 sends the user to set a password first; any other value goes
        // straight home. Both paths finish the splash screen so that back does not return to it.
        if (GlobalVariables.getInstance().getUser().getIsFirst() == 1) {
            LoginSetPwdActivity.Companion.start(this);
            finish();
        } else {
            ActivityUtils.startActivity(this, HomeActivity.class);
            finish();
        }
    }

    private void openWebPage(String src) {
        // Empty or null links are ignored, so clicking an ad without a link does nothing.
        // loadDataStatus runs first, so any destination activity is started before the web page
        // and the web page is launched last.
        if (!TextUtils.isEmpty(src)) {
            loadDataStatus();
            WebViewActivity.Companion.startWebPage(this, src);
            finish();
        }
    }

    @Override
    public void loadDataStatus() {
        // Example: loginState 200 goes home, 401 goes to identity selection, and 0 (no result yet)
        // leaves the user on the splash screen.
        if (loginState != 0) {
            if (loginState == 200) {
                goToHome();
            } else {
                toLogin();
            }
        }
    }

    @Override
    public void toLogin() {
        SelectIdentityActivity.Companion.start(this);
        finish();
    }

    @Override
    public void playBanner(ArrayList<ADEntity> entityList) {
        // Only the banner is shown; the single image and the video are hidden.
        mainImage.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.GONE);
        ArrayList<ImageADItem> images = new ArrayList<>();
        for (ADEntity entity : entityList) {
            // Only image-format ads with a non-empty image list contribute. Each of their images
            // becomes one page that carries that ad's link.
            if (entity.getFormat() == FlashPresenter.FORMAT_IMAGE && !entity.getImagePath().isEmpty()) {
                for (CompanyImage image : entity.getImagePath()) {
                    images.add(new ImageADItem(image.getImagePath(), entity.getAdLink()));
                }

            }
        }
        // With one page there is nothing to loop or indicate, so looping and the page indicator
        // are turned off.
        if (images.size() == 1) {
            bannerView.setCanLoop(false);
            bannerView.setIndicatorVisible(false);
            bannerView.getViewPager().setOffscreenPageLimit(1);
        }
        // Each page shows for 2000 ms. The end message is posted after pages × 2000 ms, so 3 pages
        // give 6000 ms and the message arrives once every page has been shown once.
        bannerView.setDelayedTime(2000);
        bannerView.setBannerPageClickListener((view, position) -> {
            openWebPage(images.get(position).getLink());
        });
        bannerView.setPages(images, ADBannerHolder::new);
        bannerView.start();
        ((FlashPresenter) presenter).getHandler3().sendEmptyMessageDelayed(FlashPresenter.WHAT_AD_END, images.size() * 2000);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start this screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FlashActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void play(String url,String link) {
        mainImage.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        // Auto-completion of the video runs loadDataStatus. A click opens the link only when a
        // non-empty one is given.
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack(){
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                loadDataStatus();
            }
        });
        if (!TextUtils.isEmpty(link)) {
            videoPlayer.setOnClick(() -> onVideoClicked(link));
        }
    }

    private void onVideoClicked(String link) {
        openWebPage(link);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared video manager and drops pending handler messages, so a delayed
        // ad-end message is not handled after this screen is gone.
        GSYVideoManager.releaseAllVideos();
        ((FlashPresenter) presenter).getHandler3().removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setCanJump() {
        jumpText.setVisibility(View.VISIBLE);
        // The skip text runs the same login-based navigation as the end of an ad.
        jumpText.setOnClickListener(view -> {
            loadDataStatus();
        });
    }

    @Override
    public void emptyAD() {
        adEmpty = true;
    }

    @Override
    public void loadOneImage(ADEntity entity) {
        // Shows the entity's first image in the main image view; clicking it opens that ad's link.
        GlideUtils.loadImage(this, entity.getImagePath().get(0).getImagePath(), mainImage);
        mainImage.setOnClickListener(view -> onImageClick(entity, view));
    }

    private void onImageClick(ADEntity entity, View view) {
        openWebPage(entity.getAdLink());
    }

    @Override
    public boolean adStatus() {
        return adEmpty;
    }

    @Override
    public void loginStatus(int code) {
        loginState = code;
    }
}
