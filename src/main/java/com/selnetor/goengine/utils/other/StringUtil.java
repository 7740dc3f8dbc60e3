/*
 * Small string helpers that treat null as empty.
 */
package com.selnetor.goengine.utils.other;

/**
 * 字符串工具：都按 null 安全处理
 */
public final class StringUtil {

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String trim(String text) {
        return nullToEmpty(text).trim();
    }

    public static boolean isNotEmpty(String text) {
        // Whitespace counts as content, so " " is not empty.
        return text != null && text.length() > 0;
    }

    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /**
     * 图片地址：去掉首尾空白，null 为空串
     */
    public static String toImageUrl(String path) {
        return trim(path);
    }
}
