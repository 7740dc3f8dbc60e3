package com.selnetor.goengine.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestBuilder} whose chained calls keep returning {@link GlideRequest}.
 *
 * @param <TranscodeType> The type of resource that will be delivered.
 *                        See {@link RequestBuilder} for more details.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{
    /**
     * These overrides forward to the with* methods, which call super; if a with* method called the
     * overridden name instead, the two would recurse until the stack overflows.
     */
    @Override
    public RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener)
    {
        return withAddedListener(requestListener);
    }

    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions options)
    {
        return applyRequestOptions(options);
    }

    @Override
    public RequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder)
    {
        return withErrorRequest(errorBuilder);
    }

    @Override
    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener)
    {
        return withListener(requestListener);
    }

    @Override
    public RequestBuilder<TranscodeType> thumbnail(float sizeMultiplier)
    {
        return withThumbnail(sizeMultiplier);
    }

    @Override
    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> requestBuilder)
    {
        return withThumbnailRequest(requestBuilder);
    }

    @Override
    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... requestBuilders)
    {
        return withThumbnailRequests(requestBuilders);
    }

    @Override
    public RequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions)
    {
        return withTransition(transitionOptions);
    }

    /**
     * Copies the other builder's state under a new transcode type; getDownloadOnlyRequest uses it
     * to turn this builder into a File request.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other)
    {
        super(transcodeClass, other);
    }

    /**
     * Package-private so builders are made through GlideRequests.asRequest.
     */
    GlideRequest(
            Glide glide,
            RequestManager requestManager,
            Class<TranscodeType> transcodeClass,
            Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The copy keeps this builder's settings and then applies the download-only options on top.
     */
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest()
    {
        return new GlideRequest<>(File.class, this).applyRequestOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Applies a center crop, keeping the options typed as {@link GlideOptions}.
     *
     * @return This request builder.
     */
    public GlideRequest<TranscodeType> applyCenterCrop()
    {
        // Options that are already GlideOptions take the crop directly; anything else is first
        // copied into a new GlideOptions so the stored field stays typed.
        if (getMutableOptions() instanceof GlideOptions)
        {
            requestOptions = ((GlideOptions) getMutableOptions()).centerCrop();
        } else
        {
            // apply copies the current options before cropping, so earlier settings survive the
            // wrap.
            requestOptions = new GlideOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * @param options The {@link RequestOptions} to apply.
     * @return This request builder.
     * @see RequestBuilder#apply(RequestOptions)
     */
    public GlideRequest<TranscodeType> applyRequestOptions(RequestOptions options)
    {
        // The cast holds because the base builder returns itself from apply.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    /**
     * @param transitionOptions The transition to use.
     * @return This request builder.
     * @see RequestBuilder#transition(TransitionOptions)
     */
    public GlideRequest<TranscodeType> withTransition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions)
    {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * @param requestListener The request listener to set.
     * @return This request builder.
     * @see RequestBuilder#listener(RequestListener)
     */
    public GlideRequest<TranscodeType> withListener(RequestListener<TranscodeType> requestListener)
    {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    /**
     * @param requestListener The request listener to add.
     * @return This request builder.
     * @see RequestBuilder#addListener(RequestListener)
     */
    public GlideRequest<TranscodeType> withAddedListener(RequestListener<TranscodeType> requestListener)
    {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * @param errorBuilder The request to start when this one fails.
     * @return This request builder.
     * @see RequestBuilder#error(RequestBuilder)
     */
    public GlideRequest<TranscodeType> withErrorRequest(RequestBuilder<TranscodeType> errorBuilder)
    {
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    /**
     * @param requestBuilder The thumbnail request type to use.
     * @return This request builder.
     */
    public GlideRequest<TranscodeType> withThumbnailRequest(RequestBuilder<TranscodeType> requestBuilder)
    {
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilder);
    }

    /**
     * @param requestBuilders The thumbnail request types to use.
     * @return This request builder.
     */
    @SafeVarargs
    @SuppressWarnings({"unchecked", "varargs"})
    public final GlideRequest<TranscodeType> withThumbnailRequests(
            RequestBuilder<TranscodeType>... requestBuilders)
    {
        // Must stay final for @SafeVarargs to compile.
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
    }

    /**
     * @param sizeMultiplier The multiplier to apply to the target's dimensions when loading
     *                       the thumbnail.
     * @return This request builder.
     * @see RequestOptions#sizeMultiplier(float)
     */
    public GlideRequest<TranscodeType> withThumbnail(float sizeMultiplier)
    {
        // The multiplier scales the target's size for the thumbnail load.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * @param model The given {@link Object}
     * @return GlideRequest
     */
    @Override
    public GlideRequest<TranscodeType> load(Object model)
    {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * @param bitmap The given {@link Bitmap}
     * @return GlideRequest
     * @see #load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(Bitmap bitmap)
    {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    /**
     * @param drawable The given {@link Drawable}
     * @return GlideRequest
     * @see #load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(Drawable drawable)
    {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    /**
     * @param string The given String
     * @return GlideRequest
     * @see #load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(String string)
    {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    /**
     * @param url The given URL
     * @return GlideRequest
     * @see #load(Object)
     */
    @Deprecated
    @Override
    public GlideRequest<TranscodeType> load(URL url)
    {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /**
     * @param bytes The given byte array
     * @return GlideRequest
     * @see #load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(byte[] bytes)
    {
        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    /**
     * @param uri The given {@link Uri}
     * @return GlideRequest
     * @see #load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(Uri uri)
    {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    /**
     * @param file The given {@link File}
     * @return GlideRequest
     * @see #load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(File file)
    {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /**
     * @param resourceId The given resourceId
     * @return GlideRequest
     * @see #load(Object)
     */
    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId)
    {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    /**
     * @return A copy of this request builder.
     */
    @Override
    public GlideRequest<TranscodeType> clone()
    {
        // Changes to the copy do not affect this builder.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
