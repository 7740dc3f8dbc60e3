// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the picker's cache folder, where cropped
// and compressed copies are written, and deleteCacheDirFile(ctx), which deletes them.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static File getPictureCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_cache");
        dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context mContext) {
        File[] files = getPictureCacheDir(mContext).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }
}
