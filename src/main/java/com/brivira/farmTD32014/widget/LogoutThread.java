/*
 * Thread that runs the client's loginOut off the calling thread.
 */
package com.brivira.farmTD32014.widget;

final class LogoutThread
  extends Thread
{
  LogoutThread(NetworkManager manager)
  {
  }
  
  public final void run()
  {
    NetworkManager.client.loginOut();
  }
}
