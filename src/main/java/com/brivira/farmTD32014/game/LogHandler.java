/*
 * Handler tied to a LogActivity whose handleMessage ignores every message; runnables posted to it
 * still run.
 */
package com.brivira.farmTD32014.game;

import android.os.Handler;
import android.os.Message;

final class LogHandler extends Handler {
	final LogActivity activity;
	LogHandler(LogActivity activity) {
		super();
		this.activity = activity;
	}

@Override
public void handleMessage(Message message)
{

}
}
