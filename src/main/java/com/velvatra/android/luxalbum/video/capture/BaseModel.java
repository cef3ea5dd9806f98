/*
 * Serializable base for models carrying a custom icon and text, with a Gson helper that turns JSON
 * into any subclass.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String customIcon;
	protected String customText;

	public String getCustomIcon() {
		return customIcon;
	}

	public void setCustomIcon(String customIcon) {
		this.customIcon = customIcon;
	}

	public String getCustomText() {
		return customText;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}

	/**
	 * Returns null instead of throwing, both for a null or empty string and for any exception Gson
	 * raises, such as on malformed JSON; a whitespace-only string is not empty and still reaches
	 * Gson.
	 */
	public static <T extends BaseModel> T fromJson(String json, Class<T> cls) {
		AppMethodBeat.i(6547);
		if (TextUtils.isEmpty(json)) {
			AppMethodBeat.o(6547);
			return null;
		}
		try {
			T model = new Gson().fromJson(json, cls);
			AppMethodBeat.o(6547);
			return model;
			
		} catch (Exception e) {
			AppMethodBeat.o(6547);
			return null;
		}
	}

}
