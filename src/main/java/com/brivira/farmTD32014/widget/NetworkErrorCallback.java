/*
 * Receives network error codes; its body is empty, so every code is ignored.
 */
package com.brivira.farmTD32014.widget;

import com.nortetra.doAction.system.INetworkErrorDo;

final class NetworkErrorCallback
  implements INetworkErrorDo
{
  NetworkErrorCallback(NetworkManager manager)
  {
  }
  
  public final void doNetworkError(int errorCode) {}
}
