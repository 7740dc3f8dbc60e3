/*
 * An exception carrying a numeric error code plus the server's data payload; NetCallback turns
 * every error it receives into one of these.
 */
package com.selnetor.goengine.http.exception;

import java.io.IOException;

/**
 * 接口返回的错误：code 为服务端（或 HTTP / 网络）错误码，content 为服务端返回的 data 内容
 */
public class ApiException extends IOException {
    private final long code;
    private final String content;

    public ApiException(long code, String content, String message) {
        // Being an IOException, it can be thrown from code that is only allowed to throw
        // IOException.
        super(message);
        this.code = code;
        this.content = content;
    }

    public long getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + getMessage() + ", content=" + content + "}";
    }
}
