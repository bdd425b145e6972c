/*
 * Handles a login reply carrying a time in milliseconds: -1 is skipped, and any other value, even
 * 0, sets the current user's game id to 200 and prints the login date and user.
 */
package com.brivira.farmTD32014.widget;

import com.nortetra.doAction.user.ILoginMacDo;
import com.nortetra.pojo.User;

import java.util.Date;

final class LoginMacCallback
  implements ILoginMacDo
{
  LoginMacCallback(NetworkManager manager)
  {
  }
  
  public final void doLoginMac(long loginTime)
  {
    if (loginTime != -1L)
    {
      User user = NetworkManager.client.getUser();
      NetworkManager.client.getUser().setGameId(200);
      Date date = new Date(loginTime);
      System.out.println(date + "登陆成功");
      System.out.println(user.toString());
    }
  }
}
