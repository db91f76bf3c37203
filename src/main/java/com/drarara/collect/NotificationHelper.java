/*
 * Builds and posts push notifications that open the message detail screen when tapped. On Android
 * 8.0 and above the constructor first registers a high-importance channel, which every
 * notification posted later uses. notify advances the shared AppContext.notifyID, which serves as
 * both the notification ID and the PendingIntent request code, so that up to ten notifications
 * stay visible at once. The message ID for the detail screen is taken from a JSON extra string.
 */
package com.drarara.collect;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.drarara.collect.modular.common.view.activity.PushListDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知栏
 */
public class NotificationHelper extends ContextWrapper {

    /**
     * User-visible channel name; CHANNEL_ID below is the key that notifications refer to.
     */
    private static final String CHANNEL_NAME = "push渠道";
    private NotificationManager mManager;
    private static final String CHANNEL_ID = "pushChannel";

    /**
     * The channel is created on every construction, since registering a channel ID that already
     * exists leaves the system with just one.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public NotificationHelper(Context context) {
        super(context);

        // 适配android 8.0，创建channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setLightColor(Color.GRAY);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);
    }

    /**
     * 注意：
     * getApplicationContext().getApplicationInfo().icon   对应AndroidManifest文件中，指定的res-drawble，icon文件的id
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification getNotification(String title, String content, String extra) {
        // Stays empty when extra is not valid JSON or has no messageId key, since optString
        // returns an empty string for a missing key; the notification is still shown.
        String messageId = "";
        try {
            JSONObject jsonObject = new JSONObject(extra);
            messageId = jsonObject.optString("messageId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, PushListDetailsActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("id", messageId);


        //构建延时意图
        PendingIntent pi = PendingIntent.getActivity(this,
                AppContext.notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        // The platform builder is needed to set a channel ID; older systems use the compat
        // builder, which has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setChannelId(CHANNEL_ID)// 适配android 8.0，notification设置channel
                    .setSmallIcon(getApplicationContext().getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(getApplicationContext().getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .build();

        }

        return notification;

    }

    public void notify(String title, String content, String extra) {
        // The ID is advanced before getNotification reads it, so the notification and its
        // PendingIntent share the same number; the sequence runs 2, 3 … 10, 1, 2, and the eleventh
        // notification replaces the one in the reused slot.
        AppContext.notifyID++;
        //防止内容被覆盖
        if (AppContext.notifyID > 10) {
            AppContext.notifyID = 1;
        }
        getManager().notify(AppContext.notifyID, getNotification(title, content, extra));
    }

    /**
     * Fetched lazily, so the constructor's channel creation and later calls share one manager.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }
}
