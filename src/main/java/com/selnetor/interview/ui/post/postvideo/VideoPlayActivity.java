/*
 * Plays one video on a full-screen page, with optional name, description and title texts. The
 * three start methods put the video path, the cover image URL and an id into the intent extras,
 * and onCreate reads them back. The player's cover comes from the image URL when the video path is
 * a URL, and from a frame taken from the local file otherwise. When an id is given, the end of
 * playback opens the job detail page for a logged-in user, or the resume preview for that id
 * otherwise, and then closes this page.
 */
package com.selnetor.interview.ui.post.postvideo;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selnetor.goengine.loader.GlideUtils;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.interview.R;
import com.selnetor.interview.app.Variable;
import com.selnetor.interview.ui.index.job.detail.JobDetailActivity;
import com.selnetor.interview.ui.me.resume.preview.PreViewResumeActivity;
import com.selnetor.interview.util.VideoThumbnailUtils;
import com.selnetor.interview.widget.videoplay.NormalGSYVideoPlayer;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureBaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.ByteArrayOutputStream;

/**
 * 描述 预览视频详情页面
 */
public class VideoPlayActivity extends PictureBaseActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

    public static String VIDEO_KEY = "video_key";
    public static String JOBS_KEY = "jobs_key";
    public static String IMAGE_KEY = "image_key";
    public static String NAME_KEY = "name_key";
    public static String DES_KEY = "des_key";
    public static String TITLE_KEY = "title_key";
    private ImageView backButton;
    private NormalGSYVideoPlayer videoView;
    private TextView nameText;
    private TextView descText;
    private TextView titleText;
    private String videoUrl = "";
    private String jobId = "";

    /**
     * Passes only the video, cover and id, so name, description and title keep their layout
     * defaults.
     */
    public static void start(Context context, String path, String imageUrl, String jobId) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VIDEO_KEY, path);
        intent.putExtra(IMAGE_KEY, imageUrl);
        intent.putExtra(JOBS_KEY, jobId);
        context.startActivity(intent);
    }

    /**
     * Same extras as above, but the given view becomes a shared element named shareNames in a
     * scene transition.
     */
    public static void start(Activity activity, String path, String imageUrl, String jobId, View view) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(VIDEO_KEY, path);
        intent.putExtra(IMAGE_KEY, imageUrl);
        intent.putExtra(JOBS_KEY, jobId);
        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, view, "shareNames").toBundle());
    }

    /**
     * 可传递姓名及相关信息
     *
     * @param context 上下文
     * @param path    视频地址
     */
    public static void start(Context context, String path, String imageUrl, String name, String desc, String title, String id) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VIDEO_KEY, path);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(DES_KEY, desc);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(IMAGE_KEY, imageUrl);
        intent.putExtra(JOBS_KEY, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is set before super.onCreate and setContentView, so the
        // layout draws beneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ImmersionBar.with(this).transparentStatusBar().navigationBarColorInt(Color.WHITE).init();
        videoUrl = getIntent().getStringExtra(VIDEO_KEY);
        jobId = getIntent().getStringExtra(JOBS_KEY);
        String name = getIntent().getStringExtra(NAME_KEY);
        String desc = getIntent().getStringExtra(DES_KEY);
        String title = getIntent().getStringExtra(TITLE_KEY);
        String imageUrl = getIntent().getStringExtra(IMAGE_KEY);

        backButton = findViewById(R.id.picture_left_back);
        videoView = findViewById(com.selnetor.gosdk.R.id.video_view);
        nameText = findViewById(R.id.name);
        descText = findViewById(R.id.desc);
        titleText = findViewById(R.id.introduce);
        // Each text is set only when its extra is non-empty; otherwise the layout's own text stays
        // in place.
        if (!TextUtils.isEmpty(name))
            nameText.setText(name);
        if (!TextUtils.isEmpty(desc)) {
            descText.setText(desc);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        ImageView imageView = new ImageView(this);
        imageView.setTransitionName("VIDEO_IMAGE");
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A remote video gets its cover from imageUrl, and a local path gets a frame decoded from
        // the file. Both covers are center-cropped with 6dp rounded corners.
        if (StringUtil.isUrl(videoUrl)) {
            GlideUtils.loadImage(this, imageUrl, imageView,
                    new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(6f))));
        } else {

            loadThumbnail(videoUrl, imageView);
        }

        setupPlayer(videoUrl, imageView);

        backButton.setOnClickListener(this);

        // The background stays black until onPrepared's info listener sees rendering start and
        // makes it transparent.
        videoView.setBackgroundColor(Color.BLACK);

        ((RelativeLayout.LayoutParams) backButton.getLayoutParams()).setMargins(0, SizeUtils.dp2px(35f), 0, 0);
    }

    private void loadThumbnail(String videoUrl, ImageView imageView) {
        // With no path there is no thumbnail, and the cover view stays empty.
        if (TextUtils.isEmpty(videoUrl)) return;
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(6f)));
        GlideUtils.loadImage(extractThumbnailBytes(videoUrl), imageView, this, options);
    }

    /**
     * Load video thumbnail as an array of bytes.
     *
     * @param videoPath video path
     * @return byte array of the thumbnail.
     */
    private byte[] extractThumbnailBytes(String videoPath) {
        // The frame is JPEG-compressed at quality 80 into memory, so Glide can load the bytes with
        // the same transforms used for remote covers.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        VideoThumbnailUtils.getThumbnail(videoPath).compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    private void setupPlayer(String videoUrl, ImageView imageView) {
        videoView.setThumbImageView(imageView);
        videoView.setManager(getSupportFragmentManager());
        videoView.setUp(videoUrl, true,  "");
        // Touch gestures on the video surface are disabled, and the controls hide again 1000 ms
        // after being shown.
        videoView.setIsTouchWiget(false);
        videoView.setDismissControlTime(1000);
        videoView.showWifiDialog();
        // The completion callback is attached only when an id was passed; without one, the page
        // just stays open after playback.
        if (!TextUtils.isEmpty(jobId)) {
            videoView.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    // Logged-in users go to the job detail page and others to the resume preview,
                    // both with the same id. finish then removes this page from the back stack.
                    if (Variable.instance.isLoggedIn())
                        JobDetailActivity.Companion.start(VideoPlayActivity.this, VideoPlayActivity.this.jobId);
                    else {
                        PreViewResumeActivity.Companion.startWithMemberId(VideoPlayActivity.this, VideoPlayActivity.this.jobId);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the page leaves the foreground.
        videoView.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared GSY manager, not only this page's player.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // In this file only the back button gets this listener; the iv_play branch starts playback
        // when a view with that id calls it.
        int id = v.getId();
        if (id == R.id.picture_left_back) {
            finish();
        } else if (id == R.id.iv_play) {
            videoView.startPlayLogic();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service requests go to the application context, so the AudioManager is bound to
        // the app rather than to this activity. All other services come from the normal base
        // context.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as not handled, and for MediaPlayer that leads to the
        // completion listener being called.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // On the first rendered frame the black background is cleared and true marks that info
        // event as handled. All other events return false.
        mp.setOnInfoListener((mp1, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                videoView.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
            return false;
        });
    }
}
