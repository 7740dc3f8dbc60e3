/*
 * Reads a file in fixed-size blocks and builds the request URL that goes with each block. The URL
 * carries the block's offset, an optional context token and whether the block is the last. The two
 * methods share no state.
 */
package com.selnetor.interview.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileBlock {


  /**
   * @param offset      起始字节的索引
   * @param tragetFile  字节来自的目标文件
   * @param contentSize 需要读取的内容字节长度
   */
  public static byte[] readBlock(long offset, File tragetFile, int contentSize) {
    // Returns the whole buffer when contentSize bytes were read and a trimmed copy when fewer were
    // read. It returns null when the offset is at or past the end of the file, or when an
    // IOException occurs. For example, a 10-byte file read at offset 8 with contentSize 4 yields 2
    // bytes.
    RandomAccessFile rdfile;
    byte[] b = new byte[contentSize];
    int readLenght;//读取文件长度
    try {
      rdfile = new RandomAccessFile(tragetFile, "r");
      try {
        rdfile.seek(offset);//移动读取位置
        if ((readLenght = rdfile.read(b)) != -1) {//文件结束返回-1
          if (readLenght == contentSize) {
            return b;//全部读取，直接返回
          } else {
            byte[] sub = new byte[readLenght];
            System.arraycopy(b, 0, sub, 0, readLenght);//截取读取值
            return sub;//返回截取后的值
          }
        }
      } finally {
        // Closing in finally releases the file handle even when seek or read throws.
        rdfile.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * cid and fileName are URL-encoded, but context is appended exactly as given. The context
   * parameter is left out when it is null or empty. For example, base "b", cid "1", fileName "a
   * b.txt", offset 0 and finished false give "b/1/a+b.txt?version=1.0&offset=0&complete=false".
   */
  public static String buildUrl(String base, String cid, String fileName, String context, long offset, boolean finished) {
    StringBuilder result = new StringBuilder(base);
    result.append("/");
    if (!TextUtils.isEmpty(context)) {
      result.append(encodeUrlPart(cid))
              .append("/")
              .append(encodeUrlPart(fileName))
              .append("?version=1.0&context=")
              .append(context)
              .append("&offset=")
              .append(offset)
              .append("&complete=")
              .append(finished);
    } else {
      result.append(encodeUrlPart(cid))
              .append("/")
              .append(encodeUrlPart(fileName))
              .append("?version=1.0&offset=")
              .append(offset)
              .append("&complete=")
              .append(finished);
    }
    return result.toString();
  }

  private static String encodeUrlPart(String part) {
    try {
      return URLEncoder.encode(part, "utf-8");
    } catch (UnsupportedEncodingException e) {
      // utf-8 is always supported; fall back to the raw value
    }
    return part;
  }
}
