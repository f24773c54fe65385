/*
 * Declares the login preferences for AndroidAnnotations, from which LoginRemember_ is generated.
 * Each method is one stored key whose default comes from its annotation. UNIQUE scope stores them
 * in a file named "LoginRemember".
 */
package com.pelvalio.pocketcitymng.type;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface LoginRemember
{
	@DefaultBoolean(false)
	boolean rememberPass();
	
	@DefaultString("")
	String name();
	@DefaultString("")
	String passWord();
	
	@DefaultBoolean(false)
	boolean isLongined();
	@DefaultString("500114")
	String unicode();
	
	@DefaultBoolean(false)
	boolean isFlashedMapInfo();

	@DefaultBoolean(false)
	boolean isFlushPartTypes();
	
	@DefaultBoolean(false)
	boolean autoLogin();
}
