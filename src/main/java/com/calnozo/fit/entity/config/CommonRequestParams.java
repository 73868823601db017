/*
 * Gson request body carrying language, country, channel and app version, each under the JSON key
 * in its SerializedName. Nothing here reads the fields, so their values leave this class only
 * through serialization. Unset strings stay null, which Gson omits by default, and versionCode
 * defaults to 0.
 */
package com.calnozo.fit.entity.config;

import com.google.gson.annotations.SerializedName;

public class CommonRequestParams {
	@SerializedName("lang")
	private String language;
	@SerializedName("country")
	private String country;
	@SerializedName("channel")
	private String channel;
	@SerializedName("cversion_name")
	private String versionName;
	@SerializedName("cversion_number")
	private int versionCode;

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
