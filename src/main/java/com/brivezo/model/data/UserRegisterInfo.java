/*
 * Mutable holder whose public fields carry the values of a registration form.
 */
package com.brivezo.model.data;

public class UserRegisterInfo {

	public String userName;
	public String password;
	public String validcode;
	public String sessionId;

}
