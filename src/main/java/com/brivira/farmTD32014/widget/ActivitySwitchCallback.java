/*
 * Receives an activity switch result and only prints the activity id and flag to standard output
 * and writes a fixed verbose log line.
 */
package com.brivira.farmTD32014.widget;

import android.util.Log;

import com.nortetra.doAction.activity.IActivitySwitchDo;

final class ActivitySwitchCallback
  implements IActivitySwitchDo
{
  ActivitySwitchCallback(NetworkManager manager)
  {
  }
  
  public final void doActivitySwitch(int activityId, boolean enabled)
  {
    System.out.println(activityId + "---" + enabled);
    Log.v("isShuangBei", "@@@结果");
  }
}
