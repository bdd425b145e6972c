package com.nortetra.doAction.user;

/**
 * Told when the session is gone or a reply broke off.
 */
public interface IDroppedDo {

	void doDropped();
}
