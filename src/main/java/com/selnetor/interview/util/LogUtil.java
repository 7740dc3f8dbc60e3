/*
 * Appends timestamped lines to a per-day text file under
 * /sdcard/interview/log/<yyyy-MM-dd>/interview.txt. Each call creates the folder and file when
 * they are absent. It then writes "<date time> <methodname> === <msg>" followed by a newline.
 */
package com.selnetor.interview.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

  public static void log(String methodname, String msg) {
    writeToFile(methodname, msg);
  }

  private static void writeToFile(String methodname, String msg) {
    Date date = new Date();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    File file;
    Environment.getExternalStorageDirectory();
    File dir = new File(File.separator + "sdcard" + File.separator + "interview"
            + File.separator + "log" + File.separator + dateFormat.format(date));
    if (!dir.exists()) {
      dir.mkdirs();
    }
    // File treats the leading separator in the child name as relative, so the file lands inside
    // dir.
    file = new File(dir.toString(), File.separator + "interview.txt");
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    FileWriter fw = null;
    BufferedWriter bw = null;
    String str = timeFormat.format(date) + " " + methodname + " === " + msg;
    try {
      // Opening in append mode keeps the earlier lines from the same day.
      fw = new FileWriter(file, true);
      bw = new BufferedWriter(fw);
      bw.write(str);
      bw.newLine();
      bw.flush();

      fw.flush();
      bw.close();
      fw.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // These closes cover the path where writing threw; on success both writers were already
      // closed above.
      try {
        if (bw != null) {
          bw.close();
        }
        if (fw != null) {
          fw.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
