/*
 * Gson model for the config response, holding an ad position and two rate switches. The key
 * constants marked with RequestParams serve both as the JSON names and as the list of keys that
 * getRequestParam sends. A new key therefore needs both an annotated constant and a SerializedName
 * field.
 */
package com.calnozo.fit.entity.config;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public class BaseConfigResponse {
	@RequestParams
	public static final String KEY_MAIN_PAGE_AD_POSITION = "ad_main";

	@SerializedName(KEY_MAIN_PAGE_AD_POSITION)
	public int mMainPageAdPosition;

	@RequestParams
	public static final String KEY_RATE_US = "rate_us";

	/**
	 * 1 lists "rate us" in the settings.
	 */
	@SerializedName(KEY_RATE_US)
	public int mRateUs;

	@RequestParams
	public static final String KEY_RATE_DIALOG = "rate_dialog";

	/**
	 * 1 lets the rate dialog show.
	 */
	@SerializedName(KEY_RATE_DIALOG)
	public int mRateDialog;

	public int getMainPageAdPosition() {
		return mMainPageAdPosition;
	}

	/**
	 * Only exactly 1 enables it; a missing key leaves the field 0, which disables it.
	 */
	public boolean isRateUsEnabled() {
		return mRateUs == 1;
	}

	public boolean isRateDialogEnabled() {
		return mRateDialog == 1;
	}

	public static String getRequestParam() {
		StringBuilder paramBuilder = new StringBuilder();
		// getFields returns the public fields, including the static key constants, and the JVM
		// does not promise their order.
		for (Field field : BaseConfigResponse.class.getFields()) {
			if (field.isAnnotationPresent(RequestParams.class)) {
				try {
					// The argument to get is ignored for static fields such as these constants.
					paramBuilder.append(field.get(BaseConfigResponse.class).toString()).append(",");
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		// Drops the trailing comma, so "ad_main,rate_us,rate_dialog," loses only its final comma,
		// in whatever order getFields gave. With no annotated fields the result is an empty
		// string.
		return paramBuilder.length() == 0 ? "" : paramBuilder.substring(0, paramBuilder.length() - 1);
	}
}
