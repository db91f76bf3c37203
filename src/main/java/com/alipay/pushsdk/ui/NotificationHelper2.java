/*
 * Builds and posts a system notification from a push payload string. showNotification parses the
 * data with BDataBean. For push style 2 it first downloads the image and icon and blocks until
 * every download ends. It then builds an optional custom big view and a notification whose click
 * and dismiss broadcasts go to UserActionReceiver. The hasImage, imageItem, hasIcon and iconItem
 * fields carry download results from downloadImages to buildBigContentView, so both calls must run
 * in that order on the same instance. Notification IDs come from a counter kept in PushPrefs.
 */
package com.alipay.pushsdk.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallbackAdapter;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.util.PushPrefs;
import com.alipay.rome.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class NotificationHelper2 {

    /**
     * Formats the time shown in the big view as 24-hour hours and minutes, e.g. 09:05.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Set by downloadImages to show whether a non-empty image URL was given; imageItem is assigned
     * only when this is true.
     */
    private boolean hasImage;
    private DownloadItem imageItem;
    /**
     * Same as hasImage for the icon URL; iconItem is assigned only when this is true.
     */
    private boolean hasIcon;
    private DownloadItem iconItem;

    public final void showNotification(Context context, String msgkey, String data) {
        BDataBean bean = BDataBean.create(data);
        String title = bean.getTitle();
        String text = bean.getContent();
        String iconUrl = bean.getIconUrl();
        String imageUrl = bean.getImageUrl();
        int pushStyle = bean.getPushStyle();
        PackageManager pm = context.getPackageManager();
        int smallIconResId = 0;

        // If the package lookup fails, the id stays 0, and both the small icon and the big-view
        // app icon are then left unset.
        try {
            smallIconResId = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The downloads run before the big view is built because buildBigContentView reads their
        // results. This call returns only after every download has succeeded, failed or been
        // cancelled.
        if (pushStyle == 2) {
            downloadImages(context, imageUrl, iconUrl);
        }

        RemoteViews bigView = buildBigContentView(context, pushStyle, title, text, smallIconResId);
        // For a stored value of 5 the id is 10005; after posting, 10006 is stored, so the next
        // call uses 20006. The id is also the request code of both PendingIntents, which still
        // stay distinct because their intents carry different actions.
        int notifyId = PushPrefs.getInstance(context).getInt("notifyId") + 10000;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
            notifyId, UserActionIntents.createClickIntent(context, msgkey, data),
            PendingIntent.FLAG_ONE_SHOT);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context,
            notifyId, UserActionIntents.createIgnoredIntent(context, msgkey, data),
            PendingIntent.FLAG_ONE_SHOT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is unavailable, nothing is posted and the counter is not
        // advanced.
        if (nm != null) {

            Notification notification = buildNotification(context,
                title, text, smallIconResId, bigView, pendingIntent, deleteIntent);

            nm.notify(notifyId, notification);
            // The incremented id is stored, not the value read from PushPrefs.
            PushPrefs.getInstance(context).putInt("notifyId", ++notifyId);
        }
    }

    private static Notification buildNotification(Context context,
                                                  String title,
                                                  String text,
                                                  int smallIconResId,
                                                  RemoteViews contentView, // for customize style
                                                  PendingIntent contentIntent,
                                                  PendingIntent deleteIntent) {

        Notification.Builder builder = new Notification.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        // A zero id means the package lookup failed, so no small icon is set.
        if (smallIconResId > 0) {
            builder.setSmallIcon(smallIconResId);
        }

        // On API 26 and above, notifications are posted to a channel, here the fixed id
        // "mpaas_default".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("mpaas_default");
        }

        // Custom big content views are set only from API 24, so below that the notification shows
        // just the title and text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && contentView != null) {
            builder.setCustomBigContentView(contentView);
        }

        // Auto-cancel removes the notification when it is tapped; the timestamp is the build time.
        builder.setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(contentIntent)
            .setDeleteIntent(deleteIntent);

        return builder.build();
    }

    /**
     * Returns null for push style 0 or below, which means no custom view. Any positive style gets
     * the title, time, app icon and content, and style 2 adds the downloaded image and icon. For
     * style 2, this reads the fields that downloadImages sets, so downloadImages must have run
     * first.
     */
    private RemoteViews buildBigContentView(Context context, int pushStyle, String title, String text, int smallIconResId) {
        if (pushStyle > 0) {
            // layout
            RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.notification_custom_big_content_view);

            // general properties
            bigView.setTextViewText(R.id.tv_msg_title, title);
            bigView.setTextViewText(R.id.tv_msg_time, currentTime());

            if (smallIconResId > 0) {
                bigView.setImageViewResource(R.id.iv_app_icon, smallIconResId);
            }

            boolean hasContent = !TextUtils.isEmpty(text);

            if (hasContent) {
                bigView.setTextViewText(R.id.tv_msg_content, text);

            }

            // An empty content string hides the content view instead of leaving a blank line.
            bigView.setViewVisibility(R.id.tv_msg_content, !hasContent ? View.GONE : View.VISIBLE);

            if (pushStyle == 2) {
                // extra for image
                boolean showImage = hasImage && imageItem.downloaded;

                if (showImage) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageItem.path);
                    bigView.setImageViewBitmap(R.id.iv_msg_image, bitmap);
                }

                bigView.setViewVisibility(R.id.iv_msg_image, !showImage ? View.GONE : View.VISIBLE);

                // The icon follows the same rule as the image: it is shown only when an icon URL
                // was given and its download succeeded.
                boolean showIcon = hasIcon && iconItem.downloaded;

                if (showIcon) {
                    Bitmap bitmap = BitmapFactory.decodeFile(iconItem.path);
                    bigView.setImageViewBitmap(R.id.iv_msg_icon, bitmap);
                }

                bigView.setViewVisibility(R.id.iv_msg_icon, !showIcon ? View.GONE : View.VISIBLE);
            }

            return bigView;
        } else {
            return null;
        }
    }

    private void downloadImages(Context context, String imageUrl, String iconUrl) {
        // Each non-empty URL gets a DownloadItem and a target path. The latch is sized to the item
        // count, so with one URL it waits for one callback, and with none no wait happens.
        List<DownloadItem> all = new ArrayList<DownloadItem>();

        hasImage = !TextUtils.isEmpty(imageUrl);
        if (hasImage) {
            String filePath = prepareFilePath(context, imageUrl);
            all.add(imageItem = new DownloadItem(imageUrl, filePath));
        }

        hasIcon = !TextUtils.isEmpty(iconUrl);
        if (hasIcon) {
            String filePath = prepareFilePath(context, iconUrl);
            all.add(iconItem = new DownloadItem(iconUrl, filePath));
        }

        if (all.size() > 0) {
            final CountDownLatch latch = new CountDownLatch(all.size());

            for (final DownloadItem item : all) {
                downloadImage(context, item, latch);
            }

            try {
                // Waits until each item's callback has counted down. An interrupt ends the wait
                // early, and the big view then uses whatever downloaded flags are set by that
                // time.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The file name is the part of the URL from its last slash on, e.g. "a/b/pic.png" gives
     * "/pic.png" and the file mps/image/pic.png under the app files directory.
     */
    private static String prepareFilePath(Context context, String url) {
        int lastSlash = url.lastIndexOf("/");
        String filePath = url.substring(lastSlash);
        File f = new File(context.getFilesDir(), "mps/image/" + filePath);

        // An existing file with that name is deleted first so the download writes a fresh copy;
        // the delete result is only logged.
        if (f.exists()) {
            boolean deleteRet = f.delete();
            LoggerFactory.getTraceLogger().debug("NotificationHelper", "file [" + f + "] already exists, delete = " + deleteRet);
        }

        return f.getAbsolutePath();
    }

    private void downloadImage(Context context,
                               final DownloadItem item,
                               final CountDownLatch latch) {
        // Each item gets its own DownloadManager and request, writing to the prepared path.
        DownloadManager dm = new DownloadManager(context);
        DownloadRequest dr = new DownloadRequest(item.url);
        dr.setPath(item.path);

        // Each final callback counts the latch down once, so the wait in downloadImages ends
        // whether the download succeeds, fails or is cancelled. Only success marks the item
        // downloaded.
        dr.setTransportCallback(new TransportCallbackAdapter() {
            @Override
            public final void onPostExecute(Request request, Response response) {
                item.downloaded = true;
                latch.countDown();
            }

            @Override
            public final void onFailed(Request request, int i, String errMsg) {
                latch.countDown();
            }

            @Override
            public final void onCancelled(Request request) {
                latch.countDown();
            }
        });

        dm.addDownload(dr);
    }

    private static String currentTime() {
        return timeFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Tracks one download: the source URL, the target file path and whether it completed.
     * downloaded is written from the download callback and read after the latch wait.
     */
    private static final class DownloadItem {
        boolean downloaded;
        String url;
        String path;

        public DownloadItem(String url, String path) {
            this.url = url;
            this.path = path;

        }
    }
}
