/*
 * Loads a URL string or a byte array into an ImageView through GlideApp, using either the given
 * options or a center crop.
 */
package com.selnetor.goengine.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtils
{
    public static void loadImage(Context context , String url , ImageView iv , RequestOptions options)
    {
        // A null argument becomes empty RequestOptions, so the load runs with Glide's defaults.
        if (options == null)
        {
            options = new RequestOptions();
        }

        GlideApp.with(context).load(url).applyRequestOptions(options).into(iv);
    }

    public static void loadImage(Context context , String url , ImageView iv)
    {
        // Uses a center crop instead of caller options, so the image fills the view and any excess
        // is cut off.
        GlideApp.with(context).load(url).applyCenterCrop().into(iv);
    }

    public static void loadImage(byte[] bis , ImageView iv , Context context , RequestOptions options)
    {
        if (options == null)
        {
            options = new RequestOptions();
        }
        GlideApp.with(context).load(bis).applyRequestOptions(options).into(iv);
    }

    public static RequestOptions createDefaultOptions()
    {
        return new RequestOptions();
    }

}
