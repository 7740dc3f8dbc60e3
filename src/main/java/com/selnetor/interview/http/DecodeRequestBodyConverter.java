/*
 * Serializes a request value to JSON with the given Gson adapter and sends it as an
 * application/json UTF-8 body.
 */
package com.selnetor.interview.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class DecodeRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset charset = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    DecodeRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        try (Buffer buffer = new Buffer()) {
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            // newJsonWriter applies this Gson's settings, such as null serialization and HTML
            // escaping, to the output.
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Flushing pushes the OutputStreamWriter's buffered characters into the Buffer;
            // without it the body could be empty or cut short.
            jsonWriter.flush();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }

}
