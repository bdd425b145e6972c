/*
 * Receives the reply to a score submission and only prints its message after a fixed prefix.
 */
package com.brivira.farmTD32014.widget;

import com.nortetra.doAction.ranking.ISubmitFJPointDo;

final class SubmitPointCallback
  implements ISubmitFJPointDo
{
  SubmitPointCallback(NetworkManager manager)
  {
  }
  
  public final void doFJPoint(String message)
  {
    System.out.println("提交提示：-" + message);
  }
}
