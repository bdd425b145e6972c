/*
 * Handler for the dropped notification; its callback has an empty body.
 */
package com.brivira.farmTD32014.widget;

import com.nortetra.doAction.user.IDroppedDo;

final class DroppedCallback
  implements IDroppedDo
{
  DroppedCallback(NetworkManager manager)
  {
  }
  
  public final void doDropped() {}
}
