/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory as well. getCacheSize sums both trees with the recursive getDirSize
 * and hands the byte total to formatSize for display. clearAllCache walks the same two roots with
 * the recursive deleteDir.
 */
package com.selnetor.interview.util;

import android.content.Context;
import android.os.Environment;

import com.selnetor.goengine.log.GoLog;

import java.io.File;
import java.math.BigDecimal;

public class CacheFileUtil {


  public static void clearAllCache(Context context) {
    deleteDir(context.getCacheDir());
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      deleteDir(context.getExternalCacheDir());
    }
  }

  /**
   * Deletes depth-first, because a directory can only be removed once its children are gone. It
   * stops at the first child that fails and returns false, leaving the rest in place. The root
   * passed in is deleted too, not just its contents, and a null dir returns false.
   */
  private static boolean deleteDir(File dir) {
    if (dir != null && dir.isDirectory()) {
      String[] children = dir.list();
      for (String aChildren : children) {
        boolean success = deleteDir(new File(dir, aChildren));
        if (!success) {
          return false;
        }
      }
    }
    return dir != null && dir.delete();
  }

  /**
   * Any exception is logged and the sum gathered so far is returned. That includes listFiles
   * returning null for a missing or non-directory path, and a null dir, which gives 0.
   */
  private static long getDirSize(File dir) {
    long size = 0;
    try {
      for (File file : dir.listFiles()) {
        if (file.isDirectory()) {
          size += getDirSize(file);
        } else {
          size += file.length();
        }
      }
    } catch (Exception e) {
      GoLog.logError(e, "获取缓存大小失败");
    }
    return size;
  }

  /**
   * Divides by 1024 per step and stops at the first unit whose next step would fall below 1,
   * rounding half-up to two places. For example, 1536 gives 1.5 KB and returns "1.50KB". Below
   * 1024 the raw double is printed, so 512 gives "512.0B".
   */
  public static String formatSize(double size) {
    double kiloByte = size / 1024D;
    if (kiloByte < 1) {
      return size + "B";
    }

    double megaByte = kiloByte / 1024D;
    if (megaByte < 1) {
      BigDecimal result = new BigDecimal(Double.toString(kiloByte));
      return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
    }

    double gigaByte = megaByte / 1024D;
    if (gigaByte < 1) {
      BigDecimal result = new BigDecimal(Double.toString(megaByte));
      return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
    }

    double teraBytes = gigaByte / 1024D;
    if (teraBytes < 1) {
      BigDecimal result = new BigDecimal(Double.toString(gigaByte));
      return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
    BigDecimal result = BigDecimal.valueOf(teraBytes);
    return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
  }

  public static String getCacheSize(Context context) {
    long number = getDirSize(context.getCacheDir());
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      number += getDirSize(context.getExternalCacheDir());
    }
    return formatSize(number);
  }
}
