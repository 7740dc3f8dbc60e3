// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker screen. It lists the images
// (or videos) in a folder, newest first: the folder named by the EXTRA_FOLDER extra, else the app's
// external files Pictures folder (Movies for videos). Single mode returns the tapped file; multiple
// mode toggles files (within the max) and returns the checked ones on "完成". Before returning,
// images are cropped to the aspect ratio (enableCrop, single mode) into cutPath and compressed
// into compressPath (compress; files up to minimumCompressSize KB are kept as they are). Cancel
// returns RESULT_CANCELED.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Folder listing, cropping and compressing all run in this one screen with no other screens. The
 * library's picker instead reads the device's media store across albums and shows thumbnails in a
 * grid. Its cropping opens a separate uCrop screen where the user picks the area.
 */
public class PictureSelectorActivity extends PictureBaseActivity {
    /** Absolute path of the folder to list instead of the app's Pictures / Movies folder. */
    public static final String EXTRA_FOLDER = "picture_folder";
    static final String EXTRA_MIME_TYPE = "picture_mime_type";
    static final String EXTRA_SELECTION_MODE = "picture_selection_mode";
    static final String EXTRA_MAX = "picture_max";
    static final String EXTRA_MIN = "picture_min";
    static final String EXTRA_CROP = "picture_crop";
    static final String EXTRA_ASPECT_X = "picture_aspect_x";
    static final String EXTRA_ASPECT_Y = "picture_aspect_y";
    static final String EXTRA_CROP_QUALITY = "picture_crop_quality";
    static final String EXTRA_COMPRESS = "picture_compress";
    static final String EXTRA_MIN_COMPRESS_KB = "picture_min_compress_kb";
    static final String EXTRA_GIF = "picture_gif";
    static final String EXTRA_VIDEO_MAX_SECOND = "picture_video_max_second";

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private TextView confirm;
    private boolean multiple;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean video = getIntent().getIntExtra(EXTRA_MIME_TYPE, PictureConfig.TYPE_IMAGE) == PictureConfig.TYPE_VIDEO;
        multiple = getIntent().getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.MULTIPLE;
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        loadFiles(video);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消");
        TextView title = barText(video ? "选择视频" : "选择图片");
        title.setGravity(Gravity.CENTER);
        confirm = barText("完成");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        confirm.setVisibility(multiple ? View.VISIBLE : View.INVISIBLE);
        root.addView(bar);

        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView empty = barText(video ? "没有视频" : "没有图片");
        root.addView(empty);
        listView.setEmptyView(empty);
        setContentView(root);

        cancel.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        if (multiple) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Set<String> selected = new HashSet<>();
            List<LocalMedia> previous = getIntent().getParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST);
            if (previous != null) for (LocalMedia media : previous) selected.add(media.getPath());
            for (int i = 0; i < files.size(); i++) {
                if (selected.contains(files.get(i).getPath()) && checkedCount() < max) listView.setItemChecked(i, true);
            }
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (listView.isItemChecked(position) && checkedCount() > max) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(this, "你最多可以选择" + max + (video ? "个视频" : "张图片"), Toast.LENGTH_SHORT).show();
                }
                updateConfirm();
            });
            confirm.setOnClickListener(v -> {
                List<File> checked = new ArrayList<>();
                SparseBooleanArray states = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) if (states.get(i)) checked.add(files.get(i));
                int min = getIntent().getIntExtra(EXTRA_MIN, 0);
                if (checked.size() < min) {
                    Toast.makeText(this, "至少选择" + min + (video ? "个视频" : "张图片"), Toast.LENGTH_SHORT).show();
                    return;
                }
                finishWith(checked);
            });
            updateConfirm();
        } else {
            listView.setOnItemClickListener((parent, view, position, id) -> finishWith(Arrays.asList(files.get(position))));
        }
    }

    /**
     * Only one folder is read here, and files are kept or dropped by their file extension alone.
     * The library finds media through the device's media store.
     */
    private void loadFiles(boolean video) {
        String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        File dir = folder != null ? new File(folder)
                : getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File[] all = dir == null ? null : dir.listFiles();
        if (all == null) return;
        boolean gif = getIntent().getBooleanExtra(EXTRA_GIF, false);
        int maxSecond = getIntent().getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0);
        for (File file : all) {
            String type = PictureMimeType.fileToType(file.getName());
            if (!file.isFile() || type == null || type.startsWith("video") != video) continue;
            if (type.equals("image/gif") && !gif) continue;
            if (video && maxSecond > 0 && videoDuration(file) > maxSecond * 1000L) continue;
            files.add(file);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
    }

    private int checkedCount() {
        return listView.getCheckedItemCount();
    }

    private void updateConfirm() {
        int count = checkedCount();
        confirm.setText(count == 0 ? "完成" : "完成(" + count + "/" + max + ")");
    }

    private void finishWith(List<File> chosen) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File file : chosen) {
            String type = PictureMimeType.fileToType(file.getName());
            boolean video = type.startsWith("video");
            LocalMedia media = new LocalMedia(file.getPath(), video ? videoDuration(file) : 0);
            if (!video) {
                if (!multiple && getIntent().getBooleanExtra(EXTRA_CROP, false)) crop(media);
                if (getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) compress(media);
            }
            result.add(media);
        }
        setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(result));
        finish();
    }

    // centre part of the image with the aspect ratio (the whole image without one)
    private void crop(LocalMedia media) {
        // This cut takes the centre of the image at the given aspect ratio, with no user input.
        // The library opens the uCrop screen and lets the user choose the area.
        Bitmap bitmap = BitmapFactory.decodeFile(media.getPath());
        if (bitmap == null) return;
        int x = getIntent().getIntExtra(EXTRA_ASPECT_X, 0);
        int y = getIntent().getIntExtra(EXTRA_ASPECT_Y, 0);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (x > 0 && y > 0) {
            if (width * y > height * x) width = height * x / y;
            else height = width * y / x;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        File out = save(cut, "crop_", getIntent().getIntExtra(EXTRA_CROP_QUALITY, 90));
        if (out == null) return;
        media.setCutPath(out.getPath());
        media.setCut(true);
    }

    // scaled to at most 1280 px on the longer side and stored as JPEG; small files stay as they are
    private void compress(LocalMedia media) {
        // This fixed rule (nothing at or under the size limit changes; larger images are scaled to
        // 1280 px and saved as JPEG at quality 60) stands in for the library's own compressor, so
        // output sizes and paths will differ from it.
        String source = media.isCut() ? media.getCutPath() : media.getPath();
        media.setCompressPath(source);
        media.setCompressed(true);
        if (new File(source).length() <= getIntent().getIntExtra(EXTRA_MIN_COMPRESS_KB, 100) * 1024L) return;
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        if (bitmap == null) return;
        float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File out = save(bitmap, "compress_", 60);
        if (out != null) media.setCompressPath(out.getPath());
    }

    private File save(Bitmap bitmap, String prefix, int quality) {
        File out = new File(PictureFileUtils.getPictureCacheDir(this), prefix + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    private static long videoDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
