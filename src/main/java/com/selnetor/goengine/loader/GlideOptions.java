/*
 * Extends Glide's request options so that every chained setter returns the same subtype, and
 * callers can keep chaining without casts. Each override only forwards to the matching
 * RequestOptions method and casts the result back to GlideOptions. The cast holds because the
 * superclass returns either this object or a clone, and a clone keeps its runtime class.
 * GlideRequest.applyCenterCrop and GlideRequests.setRequestOptions turn plain options into this
 * type by calling new GlideOptions().apply(...).
 */
package com.selnetor.goengine.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls keep returning {@link GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Scales the target's width and height before loading, so 0.5 on a 400 by 300 view requests
     * 200 by 150; Glide rejects values outside 0 to 1.
     */
    @Override
    public final GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public final GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public final GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public final GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    public final GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    public final GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    public final GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    public final GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public final GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public final GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public final GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    /**
     * Fixes the requested width and height, so the target's own measured size is not used.
     */
    @Override
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    /**
     * Works like override(size, size), so override(200) requests 200 by 200.
     */
    @Override
    public final GlideOptions override(int size) {
        return (GlideOptions) super.override(size);
    }

    @Override
    public final GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * Object.clone keeps the runtime class, so the copy is a GlideOptions and the cast holds; the
     * copy is unlocked and can be changed without touching the original.
     */
    @Override
    public final GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public final <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public final GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public final GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    /**
     * Quality for encoding bitmaps, on the 0 to 100 scale of Bitmap.compress; Glide rejects values
     * outside that range.
     */
    @Override
    public final GlideOptions encodeQuality(int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    @Override
    public final GlideOptions frame(long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    public final GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override
    public final GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    public final GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    /**
     * Timeout in milliseconds for loads that honor it, such as Glide's HTTP fetches; 5000 means
     * five seconds.
     */
    @Override
    public final GlideOptions timeout(int timeoutMs) {
        return (GlideOptions) super.timeout(timeoutMs);
    }

    /**
     * Unlike centerCrop, the optional form is skipped for resource types that have no matching
     * transformation, instead of making the load fail.
     */
    @Override
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public final GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public final GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public final GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public final GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    /**
     * Replaces any earlier bitmap transformation rather than adding to it; use transforms to run
     * several.
     */
    @Override
    public final GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    /**
     * Runs the given transformations in order as one combined transformation, so center crop then
     * circle crop crops first.
     */
    @Override
    @SafeVarargs
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    @Override
    public final GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public final <T> GlideOptions optionalTransform(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public final <T> GlideOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Clears every transformation set so far, including the crop and fit variants above, so the
     * resource is shown as decoded.
     */
    @Override
    public final GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    /**
     * Merges the argument into this object, and values set on the argument win; this is how plain
     * options become GlideOptions.
     */
    @Override
    public final GlideOptions apply(RequestOptions options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * After locking, any further setter call throws unless autoClone is also set.
     */
    @Override
    public final GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * Makes later setter calls work on a fresh clone, so chaining from a locked instance returns
     * changed copies and leaves it as it was.
     */
    @Override
    public final GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
