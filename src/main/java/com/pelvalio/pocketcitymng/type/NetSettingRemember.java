/*
 * Declares the network endpoint preferences from which NetSettingRemember_ is generated, with each
 * annotation giving the default used until a value is stored.
 */
package com.pelvalio.pocketcitymng.type;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface NetSettingRemember
{
	/**
	 * host and port are separate keys.
	 */
	@DefaultString("203.0.113.24")
	String host();
	@DefaultInt(1219)
	int port();
	//文件服务地址及端口
	@DefaultString("203.0.113.24:8023")
	String fileSite();
	/**
	 * The video default is a private-network address, unlike the host default.
	 */
	@DefaultString("192.168.1.163")
	String videoIp();
	
	@DefaultInt(1935)
	int videoPort();
	
	@DefaultInt(5008)
	int msgPort();
}
