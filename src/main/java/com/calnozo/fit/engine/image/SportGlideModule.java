/*
 * Empty AppGlideModule subclass that leaves every Glide configuration hook at its default.
 */
package com.calnozo.fit.engine.image;

import com.bumptech.glide.module.AppGlideModule;

public class SportGlideModule extends AppGlideModule {

}
