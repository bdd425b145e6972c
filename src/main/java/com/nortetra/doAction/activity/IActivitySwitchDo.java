package com.nortetra.doAction.activity;

/**
 * Receives whether a server-side activity is switched on.
 */
public interface IActivitySwitchDo {

	void doActivitySwitch(int activityId, boolean enabled);
}
