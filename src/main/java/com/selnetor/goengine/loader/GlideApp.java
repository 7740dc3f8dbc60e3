package com.selnetor.goengine.loader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry point that hands out {@link GlideRequests} instead of a plain request manager.
 */
public final class GlideApp {
    /**
     * @see Glide#with(Context)
     */
    public static GlideRequests with(Context context) {
        // Throws ClassCastException unless the manager Glide returns for this context is a
        // GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
