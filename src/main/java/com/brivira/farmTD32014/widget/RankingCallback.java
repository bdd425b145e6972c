/*
 * Turns a ranking reply into a RankingList and hands it to NetworkManager's handler. Each
 * UserGamePoint becomes an initialized ScoreEntry with point and subId stored as text and nickname
 * and user id copied; the list goes into a Bundle under data and is sent as a Message, so the
 * receiver runs on the handler's thread. A null or empty list sends no message at all.
 */
package com.brivira.farmTD32014.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nortetra.doAction.ranking.IShowRankingDo;
import com.nortetra.pojo.UserGamePoint;
import com.brivira.farmTD32014.game.RankingList;
import com.brivira.farmTD32014.game.ScoreEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RankingCallback
  implements IShowRankingDo
{
  RankingCallback(NetworkManager manager)
  {
  }
  
  public final void doShowRanking(String message, List list)
  {
    System.out.println("--" + message);
    if ((list != null) && (list.size() > 0))
    {
      ArrayList entries = new ArrayList();
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
      {
        UserGamePoint point = (UserGamePoint)iterator.next();
        System.out.println(point.toString());
        ScoreEntry entry = new ScoreEntry();
        entry.init();
        // Numbers become strings by appending an empty string, e.g. a point of 1500 is stored as
        // "1500".
        entry.point = (point.getPoint() + "");
        entry.nickName = point.getNickName();
        entry.subId = (point.getSubId() + "");
        entry.userId = point.getUserId();
        entries.add(entry);
      }
      Handler handler = NetworkManager.handler;
      RankingList rankingList = new RankingList();
      rankingList.setEntries(entries);
      Bundle bundle = new Bundle();
      bundle.putSerializable("data", rankingList);
      Message handlerMessage = handler.obtainMessage();
      handlerMessage.setData(bundle);
      handler.sendMessage(handlerMessage);
    }
  }
}
