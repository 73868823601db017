/*
 * Hands out Glide's request manager for a context, cast to ImageRequestManager to expose its typed
 * builders.
 */
package com.calnozo.fit.engine.image;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class ImageLoader {

    public static ImageRequestManager getManager(final Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

}
