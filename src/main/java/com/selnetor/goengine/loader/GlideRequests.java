package com.selnetor.goengine.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} that hands out {@link GlideRequest} builders and keeps its default
 * options typed as {@link GlideOptions}.
 */
@SuppressWarnings ( "deprecation" )
public class GlideRequests extends RequestManager
{
    // These overrides forward to the named methods, which call super; routing them back to the
    // overridden names would recurse without end.
    @Override
    public RequestManager applyDefaultRequestOptions(RequestOptions options)
    {
        return applyDefaultOptions(options);
    }

    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass)
    {
        return asRequest(resourceClass);
    }

    @Override
    public RequestBuilder<Bitmap> asBitmap()
    {
        return bitmapRequest();
    }

    @Override
    public RequestBuilder<Drawable> asDrawable()
    {
        return drawableRequest();
    }

    @Override
    public RequestBuilder<File> asFile()
    {
        return fileRequest();
    }

    @Override
    public RequestBuilder<GifDrawable> asGif()
    {
        return gifRequest();
    }

    @Override
    public RequestBuilder<File> download(Object model)
    {
        return downloadRequest(model);
    }

    @Override
    public RequestBuilder<File> downloadOnly()
    {
        return fileDownloadRequest();
    }

    @Deprecated
    @Override
    public RequestBuilder<Drawable> load(URL url)
    {
        return loadUrl(url);
    }

    @Override
    public RequestManager setDefaultRequestOptions(RequestOptions options)
    {
        return setDefaultOptions(options);
    }

    // Public so Glide can construct it in place of a plain RequestManager.
    public GlideRequests(Glide glide , Lifecycle lifecycle , RequestManagerTreeNode treeNode , Context context)
    {
        super(glide , lifecycle , treeNode , context);
    }

    /**
     * @param resourceClass The given class
     * @return RequestBuilder
     * @see #as(Class)
     */
    public <ResourceType> GlideRequest<ResourceType> asRequest(Class<ResourceType> resourceClass)
    {
        // Builders that reach the casts in this class must be GlideRequest instances; a builder of
        // any other class makes those casts throw ClassCastException.
        return new GlideRequest<>(glide , this , resourceClass , context);
    }

    /**
     * @return this GlideRequests
     * @see #applyDefaultRequestOptions(com.bumptech.glide.request.RequestOptions)
     */
    public GlideRequests applyDefaultOptions(RequestOptions options)
    {
        // Merges into the current defaults, keeping settings the argument does not touch.
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    /**
     * @return this GlideRequests
     * @see #setDefaultRequestOptions(com.bumptech.glide.request.RequestOptions)
     */
    public GlideRequests setDefaultOptions(RequestOptions options)
    {
        // Replaces the current defaults entirely, unlike applyDefaultOptions.
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    /**
     * @return bitmap request
     * @see #asBitmap()
     */
    public GlideRequest<Bitmap> bitmapRequest()
    {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * @return gif request
     * @see #asGif()
     */
    public GlideRequest<GifDrawable> gifRequest()
    {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * @return drawable request
     * @see #asDrawable()
     */
    @SuppressWarnings ( "GenericExpressionCanBeSimplified" )
    public GlideRequest<Drawable> drawableRequest()
    {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * @param bitmap The given {@link Bitmap}
     * @return drawable
     * @see #load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap)
    {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    /**
     * @param drawable The given {@link Drawable}
     * @return drawable
     * @see #load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(Drawable drawable)
    {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    /**
     * @param string The given String
     * @return drawable
     * @see #load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(String string)
    {
        // Without an as call the request decodes to a Drawable.
        return (GlideRequest<Drawable>) super.load(string);
    }

    /**
     * @param uri The given {@link Uri}
     * @return drawable
     * @see #load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(Uri uri)
    {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * @param file The given {@link File}
     * @return drawable
     * @see #load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(File file)
    {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * @param resourceId The given resourceId
     * @return drawable
     * @see #load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(Integer resourceId)
    {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    /**
     * @param url The given {@link URL}
     * @return drawable
     */
    @Deprecated
    public GlideRequest<Drawable> loadUrl(URL url)
    {
        return (GlideRequest<Drawable>) super.load(url);
    }

    /**
     * @param model The given byte array
     * @return drawable
     */
    @Override
    public GlideRequest<Drawable> load(byte[] model)
    {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * @param model The given {@link Object}
     * @return drawable
     * @see #load(Object)
     */
    @Override
    public GlideRequest<Drawable> load(Object model)
    {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * @return file
     * @see #downloadOnly()
     */
    public GlideRequest<File> fileDownloadRequest()
    {
        // Yields the cached File instead of a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * @param model The given model
     * @return file
     * @see #download(Object)
     */
    public GlideRequest<File> downloadRequest(Object model)
    {
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * @return fileRequest
     * @see #asFile()
     */
    public GlideRequest<File> fileRequest()
    {
        return (GlideRequest<File>) super.asFile();
    }

    // Keeps the rule that stored defaults are always GlideOptions, so typed calls on them need no
    // wrapping.
    @Override
    protected void setRequestOptions(RequestOptions toSet)
    {
        if (toSet instanceof GlideOptions)
        {
            super.setRequestOptions(toSet);
        } else
        {
            // Wrap plain options so they are stored as GlideOptions.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
