/*
 * Background thread that calls the client's completeInfo with the stored content, 0, 18 and two
 * empty strings, only when a user exists.
 */
package com.brivira.farmTD32014.widget;

final class CompleteInfoThread
  extends Thread
{
  private final String content;
  
  CompleteInfoThread(NetworkManager manager, String content)
  {
    this.content = content;
  }
  
  public final void run()
  {
    if (NetworkManager.client.getUser() != null) {
      NetworkManager.client.completeInfo(this.content, 0, 18, "", "");
    }
  }
}
