/*
 * Sends a value as a text/plain UTF-8 body built with String.valueOf, through one shared stateless
 * instance.
 */
package com.selnetor.interview.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class ScalarRequestBodyConverter<T> implements Converter<T, RequestBody> {
    static final ScalarRequestBodyConverter<Object> INSTANCE = new ScalarRequestBodyConverter<>();
    private static final MediaType mediaType = MediaType.parse("text/plain; charset=UTF-8");

    private ScalarRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // A null value becomes the four-character text null.
        return RequestBody.create(mediaType, String.valueOf(value));
    }
}
