/*
 * Typed access to the "NetSettingRemember" preferences file. Readers return a wrapper for one key
 * with the interface's default. edit() returns a chainable editor for the same keys. Stored key
 * strings must stay identical to the interface names, or saved settings are no longer found.
 */
package com.pelvalio.pocketcitymng.type;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class NetSettingRemember_
	extends SharedPreferencesHelper
{


	public NetSettingRemember_(Context context) {
		// Mode 0 is Context.MODE_PRIVATE; the file name follows the interface name.
		super(context.getSharedPreferences("NetSettingRemember", 0));
	}

	/**
	 * Each call yields a fresh editor; nothing is saved until it is applied.
	 */
	public NetSettingRemember_.NetSettingRememberEditor_ edit() {
		return new NetSettingRemember_.NetSettingRememberEditor_(getSharedPreferences());
	}

	public StringPrefField fileSite() {
		// The value includes its port after a colon, so callers use it as one "host:port" string
		// rather than combining it with port().
		return stringField("fileSite", "203.0.113.24:8023");
	}

	public StringPrefField host() {
		return stringField("host", "203.0.113.24");
	}

	public IntPrefField msgPort() {
		// Read as an int with default 5008; it is separate from port() and videoPort(), which
		// default to 1219 and 1935.
		return intField("msgPort", 5008);
	}

	public IntPrefField port() {
		return intField("port", 1219);
	}

	public StringPrefField videoIp() {
		return stringField("videoIp", "192.168.1.163");
	}

	public IntPrefField videoPort() {
		return intField("videoPort", 1935);
	}

	public static final class NetSettingRememberEditor_
		extends EditorHelper<NetSettingRemember_.NetSettingRememberEditor_>
	{

		/**
		 * Package-private, so editors are made only through edit().
		 */
		NetSettingRememberEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public StringPrefEditorField<NetSettingRemember_.NetSettingRememberEditor_> fileSite() {
			return stringField("fileSite");
		}

		public StringPrefEditorField<NetSettingRemember_.NetSettingRememberEditor_> host() {
			return stringField("host");
		}

		public IntPrefEditorField<NetSettingRemember_.NetSettingRememberEditor_> msgPort() {
			// The int field's put returns this editor, so several settings can be chained before
			// one apply.
			return intField("msgPort");
		}

		public IntPrefEditorField<NetSettingRemember_.NetSettingRememberEditor_> port() {
			return intField("port");
		}

		public StringPrefEditorField<NetSettingRemember_.NetSettingRememberEditor_> videoIp() {
			return stringField("videoIp");
		}

		public IntPrefEditorField<NetSettingRemember_.NetSettingRememberEditor_> videoPort() {
			return intField("videoPort");
		}

	}

}
