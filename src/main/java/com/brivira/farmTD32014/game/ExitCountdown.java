/*
 * Runs on the LogActivity's handler and counts ticks, logging each tick with the current time. At
 * tick 1 it posts activity.navigateTask again after one second. At tick 2 it loads the log state,
 * starts the teach activity, finishes the activity and posts once more. Any exception is printed
 * and dropped.
 */
package com.brivira.farmTD32014.game;

import android.util.Log;

final class ExitCountdown
    implements Runnable
{

    @Override
    public void run()
    {
        try
        {
            activity.tick++;
            if(activity.tick <= 1)
                activity.handler.postDelayed(activity.navigateTask, 1000L);
            else
            if(activity.tick == 2)
            {
                activity.loadLogState();
                activity.startTeachActivity();
                activity.finish();
                activity.handler.postDelayed(activity.navigateTask, 1000L);
            }
            // Later ticks only increment the counter and log it.
            Log.v("LogActivity", (new StringBuilder("LogActivity.run=")).append(activity.tick).append(",time=").append(System.currentTimeMillis()).toString());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    final LogActivity activity;

    ExitCountdown(LogActivity activity1)
    {
        super();
        activity = activity1;
    }
}
