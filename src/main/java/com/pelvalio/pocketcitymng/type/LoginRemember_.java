/*
 * Typed access to the "LoginRemember" preferences file. Each read method wraps one key with the
 * same default as the interface. edit() returns an editor whose same-named methods give setters
 * that return the editor, so several keys can be changed in one chain. Key strings are what is
 * stored on disk, so they must match the interface and existing data exactly.
 */
package com.pelvalio.pocketcitymng.type;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class LoginRemember_
	extends SharedPreferencesHelper
{


	public LoginRemember_(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		super(context.getSharedPreferences("LoginRemember", 0));
	}

	/**
	 * Each call builds a new editor over the same SharedPreferences; edits are written only when
	 * that editor is applied.
	 */
	public LoginRemember_.LoginRememberEditor_ edit() {
		return new LoginRemember_.LoginRememberEditor_(getSharedPreferences());
	}

	public BooleanPrefField autoLogin() {
		// Reads false until a value has been stored.
		return booleanField("autoLogin", false);
	}

	/**
	 * "isFlashedMapInfo" and "isFlushPartTypes" are separate keys spelled as written; callers must
	 * use these exact spellings.
	 */
	public BooleanPrefField isFlashedMapInfo() {
		return booleanField("isFlashedMapInfo", false);
	}

	public BooleanPrefField isFlushPartTypes() {
		return booleanField("isFlushPartTypes", false);
	}

	public BooleanPrefField isLongined() {
		return booleanField("isLongined", false);
	}

	public StringPrefField name() {
		return stringField("name", "");
	}

	public StringPrefField passWord() {
		return stringField("passWord", "");
	}

	public BooleanPrefField rememberPass() {
		return booleanField("rememberPass", false);
	}

	public StringPrefField unicode() {
		// The getter returns "500114" whenever no unicode value has been saved.
		return stringField("unicode", "500114");
	}

	/**
	 * Its constructor is package-private, so outside code gets an editor only through edit().
	 */
	public static final class LoginRememberEditor_
		extends EditorHelper<LoginRemember_.LoginRememberEditor_>
	{

		LoginRememberEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<LoginRemember_.LoginRememberEditor_> autoLogin() {
			// The returned field's put returns this editor, allowing calls like
			// edit().name().put(a).passWord().put(b) before applying.
			return booleanField("autoLogin");
		}

		public BooleanPrefEditorField<LoginRemember_.LoginRememberEditor_> isFlashedMapInfo() {
			return booleanField("isFlashedMapInfo");
		}

		public BooleanPrefEditorField<LoginRemember_.LoginRememberEditor_> isFlushPartTypes() {
			return booleanField("isFlushPartTypes");
		}

		public BooleanPrefEditorField<LoginRemember_.LoginRememberEditor_> isLongined() {
			return booleanField("isLongined");
		}

		public StringPrefEditorField<LoginRemember_.LoginRememberEditor_> name() {
			return stringField("name");
		}

		public StringPrefEditorField<LoginRemember_.LoginRememberEditor_> passWord() {
			return stringField("passWord");
		}

		public BooleanPrefEditorField<LoginRemember_.LoginRememberEditor_> rememberPass() {
			return booleanField("rememberPass");
		}

		public StringPrefEditorField<LoginRemember_.LoginRememberEditor_> unicode() {
			return stringField("unicode");
		}

	}

}
