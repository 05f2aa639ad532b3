/*
 * Turns push messages that carry a notification payload into a local notification through
 * InfoUtil.notify, and does nothing for messages without one. Before posting, it picks where a tap
 * leads and fills in an empty title or body.
 */
package com.ralvitra.service;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvitra.R;
import com.ralvitra.ui.act.MainAct;
import com.ralvitra.util.ConstUtil;
import com.ralvitra.util.InfoUtil;
import com.ralvitra.util.IntentUtil;

import java.util.Map;

public class MsgService extends FirebaseMessagingService {
  private static final Class CL = MsgService.class;

  @Override
  public void onMessageReceived(RemoteMessage msg) {
    if (msg.getNotification() != null) {
      RemoteMessage.Notification noti = msg.getNotification();
      Intent intent = null;
      Map<String, String> data = msg.getData();
      // A DATA_APP_ID entry makes the tap open the Play Store intent built for that id.
      if (data.size() > 0 && data.containsKey(ConstUtil.DATA_APP_ID))
        intent = IntentUtil.initPlayStore(data.get(ConstUtil.DATA_APP_ID));
      // Covers both a missing id and initPlayStore returning null, so the notification always has
      // a tap target.
      if (intent == null) intent = new Intent(this, MainAct.class);
      String title = noti.getTitle();
      String txt = noti.getBody();
      // An empty title falls back to the app name and an empty body to the noti_msg string, so a
      // payload with neither still shows readable text.
      if (TextUtils.isEmpty(title)) title = getString(R.string.app_name);
      if (TextUtils.isEmpty(txt)) txt = getString(R.string.noti_msg);
      InfoUtil.notify(this, intent, R.mipmap.ic_launcher, R.drawable.ic_app_24dp, title, txt);
    }
  }
}
