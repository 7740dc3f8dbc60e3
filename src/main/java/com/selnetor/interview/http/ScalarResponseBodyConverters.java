/*
 * Holds a shared converter that returns the whole response body as a String, with no JSON or
 * envelope handling.
 */
package com.selnetor.interview.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class ScalarResponseBodyConverters {
    static final class StringResponseBodyConverter implements Converter<ResponseBody, String> {
        static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

        StringResponseBodyConverter() {
        }

        @Override
        public String convert(ResponseBody value) throws IOException {
            // string() reads and closes the body, decoding by its declared charset or UTF-8.
            return value.string();
        }
    }
}
