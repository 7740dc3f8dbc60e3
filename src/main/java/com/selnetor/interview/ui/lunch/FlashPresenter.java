package com.selnetor.interview.ui.lunch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gosdk.entity.EmptyEntity;
import com.selnetor.gosdk.net.ApiCallBack;
import com.selnetor.interview.app.Variable;
import com.selnetor.interview.app.auth.GlobalVariables;
import com.selnetor.interview.entity.ADEntity;
import com.selnetor.interview.entity.User;
import com.selnetor.interview.http.ApiStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页：加载广告，用保存的登录信息自动登录，然后决定下一个页面
 */
public class FlashPresenter extends BasePresenter<FlashView> {
    /**
     * Message sent when the ad has been shown long enough.
     */
    static final int WHAT_AD_END = 3;
    private static final int LOGIN_OK = 200;
    private static final int LOGIN_NONE = -1;
    /**
     * ADEntity.format of a video ad; images are format 1.
     */
    private static final int FORMAT_VIDEO = 2;
    static final int FORMAT_IMAGE = 1;
    /**
     * Ad position of the splash screen (getAdvert's type).
     */
    private static final int AD_POSITION_SPLASH = 1;
    /**
     * How long a single image ad stays.
     */
    private static final long ONE_IMAGE_TIME = 3000;

    private final ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    private boolean adFinished;
    private boolean loginRequested;

    private final Handler handler3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_AD_END) {
                adFinished = true;
                mView.loadDataStatus();
            }
        }
    };

    public FlashPresenter(FlashView view) {
        super(view);
    }

    public Handler getHandler3() {
        return handler3;
    }

    /**
     * 加载闪屏广告位的广告
     */
    public void requestAds() {
        apiStore.getAdverts(AD_POSITION_SPLASH)
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.<ArrayList<ADEntity>>transformer())
                .subscribe(new ApiCallBack<ArrayList<ADEntity>>() {
                    @Override
                    public void onSuccess(ArrayList<ADEntity> list) {
                        showAds(list);
                    }

                    @Override
                    public void onError(long code, String msg) {
                        // Without ads the splash just goes on.
                        showAds(null);
                    }

                    @Override
                    protected void onFinish() {
                    }
                });
    }

    /**
     * The first usable ad decides the kind: a video plays; images show as one picture or as a
     * banner of every image ad.
     */
    private void showAds(List<ADEntity> list) {
        ADEntity first = null;
        ArrayList<ADEntity> imageAds = new ArrayList<>();
        int imageCount = 0;
        if (list != null) {
            for (ADEntity entity : list) {
                boolean video = entity.getFormat() == FORMAT_VIDEO && !TextUtils.isEmpty(entity.getVideoPath());
                boolean image = entity.getFormat() == FORMAT_IMAGE && !entity.getImagePath().isEmpty();
                if (first == null && (video || image)) {
                    first = entity;
                }
                if (image) {
                    imageAds.add(entity);
                    imageCount += entity.getImagePath().size();
                }
            }
        }
        if (first == null) {
            mView.emptyAD();
            mView.loadDataStatus();
        } else if (first.getFormat() == FORMAT_VIDEO) {
            mView.play(first.getVideoPath(), first.getAdLink());
            mView.setCanJump();
        } else if (imageCount == 1) {
            mView.loadOneImage(imageAds.get(0));
            mView.setCanJump();
            handler3.sendEmptyMessageDelayed(WHAT_AD_END, ONE_IMAGE_TIME);
        } else {
            mView.playBanner(imageAds);
            mView.setCanJump();
        }
    }

    /**
     * Checks the stored login once: the saved token must still be accepted by the server, then the
     * chat account signs in. Any failure leaves the user logged out.
     */
    public void checkLoginAndNavigate() {
        if (loginRequested) {
            return;
        }
        loginRequested = true;
        GlobalVariables globalVariables = GlobalVariables.getInstance();
        User user = globalVariables.getUser();
        if (user == null || TextUtils.isEmpty(globalVariables.getToken())) {
            onLoginChecked(LOGIN_NONE);
            return;
        }
        // The token interceptor adds the stored token only while videoReady is set.
        Variable.INSTANCE.setVideoReady(true);
        (Variable.INSTANCE.isLoggedIn() ? apiStore.checkMemberExpired() : apiStore.checkCompanyExpired())
                .doOnSubscribe(this::addDisposable)
                .compose(ApiTransformer.<List<EmptyEntity>>transformer())
                .subscribe(new ApiCallBack<List<EmptyEntity>>() {
                    @Override
                    public void onSuccess(List<EmptyEntity> data) {
                        loginChat(user);
                    }

                    @Override
                    public void onError(long code, String msg) {
                        Variable.INSTANCE.setVideoReady(false);
                        onLoginChecked(LOGIN_NONE);
                    }

                    @Override
                    protected void onFinish() {
                    }
                });
    }

    private void loginChat(User user) {
        EMClient.getInstance().login(user.getEasemobAccount(), user.getEasemobPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                handler3.post(() -> onLoginChecked(LOGIN_OK));
            }

            @Override
            public void onError(int code, String error) {
                handler3.post(() -> {
                    Variable.INSTANCE.setVideoReady(false);
                    onLoginChecked(LOGIN_NONE);
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Goes on at once when there is no ad or the ad has ended; otherwise the ad's end or the skip
     * button goes on.
     */
    private void onLoginChecked(int code) {
        mView.loginStatus(code);
        if (mView.adStatus() || adFinished) {
            mView.loadDataStatus();
        }
    }
}
