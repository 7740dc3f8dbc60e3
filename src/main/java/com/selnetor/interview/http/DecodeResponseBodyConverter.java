/*
 * Turns a JSON response into T by first reading it as an HttpStatus envelope. Without a code the
 * whole body is parsed as T; otherwise the data part is turned back into JSON and parsed as T, or
 * ApiException is thrown. The body string is read once and both parses share it.
 */
package com.selnetor.interview.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.gosdk.entity.HttpStatus;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class DecodeResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    DecodeResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody value) throws IOException {
        String json = value.string();
        HttpStatus base = gson.fromJson(json, new TypeToken<HttpStatus>() {
        }.getType());
        if (base.getCode() == null) {//有的接口返回数据没有返回code
            try {
                return adapter.fromJson(json);
            } finally {
                value.close();
            }
        } else {
            String content = "";
            if (base.getData() != null) {
                // A new Gson turns data back into JSON for the typed adapter; a body whose data is
                // {"id":5} gives content {"id":5}.
                content = new Gson().toJson(base.getData());
            }
            // When isCodeValid() is false, this throws, with the data JSON as the ApiException
            // content.
            if (!base.isCodeValid()) {
                value.close();
                throw new ApiException(base.getCode().longValue(), content, base.getMessage());
            } else {
                if (base.getData() == null) {
                    // data为空时按空数组解析
                    content = "[]";
                    // T must accept an empty JSON array, such as a List; an object-typed T fails
                    // to parse it.
                    return adapter.fromJson(content);
                }
                return adapter.fromJson(content);
            }

        }
    }

}
