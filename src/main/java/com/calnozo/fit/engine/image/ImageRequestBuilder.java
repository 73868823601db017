/*
 * Glide RequestBuilder subclass that keeps the ImageRequestBuilder type through chained apply,
 * load and clone calls. It adds applyBitmapTransform, which stores a Bitmap transformation in
 * ImageOptions form. Instances come from ImageRequestManager.as, and that manager casts its
 * asBitmap and asDrawable results to this type.
 */
package com.calnozo.fit.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only classes in this package can create it; ImageRequestManager.as does.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * An existing ImageOptions is reused. Otherwise the current requestOptions are copied into a new
     * ImageOptions first, so earlier settings survive before the transformation is added.
     */
    public ImageRequestBuilder<TranscodeType> applyBitmapTransform(Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof ImageOptions) {
            // The returned options are assigned back because the transform call may hand back a
            // clone instead of the same object.
            requestOptions = ((ImageOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new ImageOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String s) {
        return (ImageRequestBuilder<TranscodeType>) super.load(s);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    /**
     * Cloning keeps the runtime class, so the copy is still an ImageRequestBuilder.
     */
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

}
