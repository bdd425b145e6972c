package com.nortetra.doAction.user;

/**
 * Receives the result code of an info update, 1 when the server took it.
 */
public interface ICompleteInfoDo {

	void doCompleteInfo(int result);
}
