/*
 * Narrows Glide's RequestOptions so every chained setter returns ImageOptions instead of the base
 * type, letting callers keep calling subclass methods without casts. Each override only delegates
 * to the parent and casts the result. The cast holds because the parent returns either this object
 * or, when auto-clone is on, a clone, and cloning keeps the runtime class. ImageRequestBuilder and
 * ImageRequestManager convert plain options into this type so these overrides apply.
 */
package com.calnozo.fit.engine.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements Cloneable {
    @Override
    final public ImageOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final ImageOptions useAnimationPool(boolean flag) {
        return (ImageOptions) super.useAnimationPool(flag);
    }

    @Override
    public final ImageOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final ImageOptions priority(Priority priority) {
        return (ImageOptions) super.priority(priority);
    }

    @Override
    public final ImageOptions skipMemoryCache(boolean skip) {
        return (ImageOptions) super.skipMemoryCache(skip);
    }

    @Override
    public final ImageOptions override(int overrideWidth, int overrideHeight) {
        return (ImageOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public final ImageOptions signature(Key key) {
        return (ImageOptions) super.signature(key);
    }

    /**
     * Object cloning keeps the runtime class, which is what makes this cast sound.
     */
    @Override
    public final ImageOptions clone() {
        return (ImageOptions) super.clone();
    }

    @Override
    public final <T> ImageOptions set(Option<T> option, T value) {
        return (ImageOptions) super.set(option, value);
    }

    @Override
    public final ImageOptions decode(Class<?> resourceClass) {
        return (ImageOptions) super.decode(resourceClass);
    }

    @Override
    public final ImageOptions downsample(DownsampleStrategy strategy) {
        return (ImageOptions) super.downsample(strategy);
    }

    @Override
    public final ImageOptions optionalCenterCrop() {
        return (ImageOptions) super.optionalCenterCrop();
    }

    @Override
    public final ImageOptions optionalFitCenter() {
        return (ImageOptions) super.optionalFitCenter();
    }

    @Override
    public final ImageOptions optionalCenterInside() {
        return (ImageOptions) super.optionalCenterInside();
    }

    /**
     * ImageRequestBuilder.applyBitmapTransform calls this to add a Bitmap transformation to the
     * builder's options.
     */
    @Override
    public final ImageOptions transform(Transformation<Bitmap> transformation) {
        return (ImageOptions) super.transform(transformation);
    }

    /**
     * Merges another options object into this one. ImageRequestManager and ImageRequestBuilder
     * call it on a fresh ImageOptions to convert plain RequestOptions.
     */
    @Override
    public final ImageOptions apply(RequestOptions options) {
        return (ImageOptions) super.apply(options);
    }

    @Override
    public final ImageOptions lock() {
        return (ImageOptions) super.lock();
    }

    /**
     * After this call, setters are routed to a clone instead of failing, following the parent's
     * auto-clone rule.
     */
    @Override
    public final ImageOptions autoClone() {
        return (ImageOptions) super.autoClone();
    }

}
