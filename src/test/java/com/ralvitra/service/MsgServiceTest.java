package com.ralvitra.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralvitra.R;
import com.ralvitra.ui.act.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final MsgService mService = Robolectric.buildService(MsgService.class).create().get();

    private static RemoteMessage message(boolean notification, String title, String body, String appId) {
        Bundle bundle = new Bundle();
        if (notification) bundle.putString("gcm.n.e", "1");
        if (title != null) bundle.putString("gcm.n.title", title);
        if (body != null) bundle.putString("gcm.n.body", body);
        if (appId != null) bundle.putString("appId", appId);
        return new RemoteMessage(bundle);
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aNotificationIsPostedAndItsTapOpensTheStorePageOrTheMainScreen() {
        mService.onMessageReceived(message(true, "New movies", "Five new films", "com.example.other"));
        Notification store = posted().get(0);
        assertEquals("New movies", store.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Five new films", store.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("market://details?id=com.example.other", tap(store).getDataString());

        mService.onMessageReceived(message(true, null, null, null));
        Notification main = posted().get(0);
        assertEquals(mApp.getString(R.string.app_name), main.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(mApp.getString(R.string.noti_msg), main.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainAct.class.getName(), tap(main).getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        mService.onMessageReceived(message(false, null, null, "com.example.other"));
        assertTrue(posted().isEmpty());
    }
}
