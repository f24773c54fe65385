/*
 * Checked exception whose message is always the fixed text "not login".
 */
package com.pelvalio.pocketcitymng.exception;

public class NotLoginException extends Exception {
	@Override
	public String getMessage(){
		return "not login";
	}
}
