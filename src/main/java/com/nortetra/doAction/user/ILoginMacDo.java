package com.nortetra.doAction.user;

/**
 * Receives the server's login time in milliseconds, or -1 when the login was refused.
 */
public interface ILoginMacDo {

	void doLoginMac(long loginTime);
}
