/*
 * Handles a profile update result: only result 1 prints a marker line and the nickname of the
 * client's current user.
 */
package com.brivira.farmTD32014.widget;

import com.nortetra.doAction.user.ICompleteInfoDo;

final class CompleteInfoCallback
  implements ICompleteInfoDo
{
  CompleteInfoCallback(NetworkManager manager)
  {
  }
  
  public final void doCompleteInfo(int result)
  {
    if (result == 1)
    {
      System.out.println("改变成---");
      System.out.println(NetworkManager.client.getUser().getNickname());
    }
  }
}
