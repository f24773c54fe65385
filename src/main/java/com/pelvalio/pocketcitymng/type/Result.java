/*
 * Holds one network call's outcome: login state, success flag and message text.
 */
package com.pelvalio.pocketcitymng.type;

public class Result {
	// 跟网络相关的
	private boolean isLogin = true;
	/**
	 * A fresh Result reports logged in, not successful, with an empty message until the setters
	 * change it.
	 */
	private boolean sus = false;
	private String msg = "";

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isSus() {
		return sus;
	}

	public void setSus(boolean sus) {
		this.sus = sus;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
