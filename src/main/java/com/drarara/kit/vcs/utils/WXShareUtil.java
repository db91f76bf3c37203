/*
 * Each public method builds a WeChat media object, wraps it in a WXMediaMessage and hands it to
 * send with a scene. The two room invitations, the think-tank video and the think-tank document go
 * to a chat (WXSceneSession), and shareThinkTankFriend goes to the timeline. Both room invitations
 * get their page address from roomPage, and the three think-tank shares fill title, description
 * and thumbnail through thinkTankMessage. send makes a new API object on every call, checks that
 * WeChat is installed, registers the app id and only then sends. No state is kept between calls.
 */
package com.drarara.kit.vcs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares through WeChat (the WeChat open SDK): the invitation of a customer into a remote recording
 * room, as a web page or as the mini program, and think-tank videos and documents to a chat or to
 * the moments. Without WeChat on the phone it only says so.
 */
public class WXShareUtil {

    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";
    /**
     * Side in pixels of the square thumbnail. thinkTankMessage scales any picture to 150 by 150
     * without keeping its aspect ratio, so a 300 by 200 picture is squeezed sideways.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Invites the customer (role "policyholder" or "insured") into the room through the room web
     * page.
     */
    public static void shareWebToWX(Context context, String businessKey, String roomId, String role,
                                    String proposerName, String insuredName) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = roomPage(roomId, role, businessKey);
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = "远程双录邀请";
        // Java string concatenation turns a null name into the text "null" here instead of
        // failing.
        message.description = "投保人：" + proposerName + "，被保险人：" + insuredName + "，房间号：" + roomId;
        send(context, message, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Invites the customer into the room through the mini program. authRole names the party whose
     * ID-card images (frontMediaUrl, reverseMediaUrl) the mini program shows, "" for none.
     */
    public static void shareMiniProgramToWX(Context context, String roomId, String role, String businessKey,
                                            String authRole, String frontMediaUrl, String reverseMediaUrl) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // This is the same room page that shareWebToWX sends, so both invitations lead to one
        // address.
        miniProgram.webpageUrl = roomPage(roomId, role, businessKey);
        miniProgram.userName = MINI_PROGRAM_ID;
        // The query is built with Uri.Builder, so each value is percent-encoded. A roomId of "12
        // 3" becomes "roomId=12%203", and an empty authRole still appears as "authRole=".
        miniProgram.path = "pages/room/room?" + new Uri.Builder()
                .appendQueryParameter("roomId", roomId)
                .appendQueryParameter("role", role)
                .appendQueryParameter("businessKey", businessKey)
                .appendQueryParameter("authRole", authRole)
                .appendQueryParameter("frontMediaUrl", frontMediaUrl)
                .appendQueryParameter("reverseMediaUrl", reverseMediaUrl)
                .build().getEncodedQuery();
        // Opens the released version of the mini program.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = "远程双录邀请";
        message.description = "房间号：" + roomId;
        send(context, message, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareThinkTankVideo(Activity activity, String title, String content, String url, Bitmap bitmap) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        send(activity, thinkTankMessage(new WXMediaMessage(video), title, content, bitmap), SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareThinkTankPdf(Activity activity, String title, String content, String url, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        send(activity, thinkTankMessage(new WXMediaMessage(webpage), title, content, bitmap), SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Shares to the moments.
     */
    public static void shareThinkTankFriend(Activity activity, String title, String content, String url, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // Only the scene differs from shareThinkTankPdf: the page is posted to the timeline
        // instead of a chat.
        send(activity, thinkTankMessage(new WXMediaMessage(webpage), title, content, bitmap), SendMessageToWX.Req.WXSceneTimeline);
    }

    private static String roomPage(String roomId, String role, String businessKey) {
        // The query follows "#/", so it sits in the URL fragment. For roomId "r1", role "insured"
        // and businessKey "b9" the result is the contact URL followed by
        // "#/remoteRoom?roomId=r1&role=insured&businessKey=b9".
        return API.getInstance().getContactUrl() + "#/remoteRoom?" + new Uri.Builder()
                .appendQueryParameter("roomId", roomId)
                .appendQueryParameter("role", role)
                .appendQueryParameter("businessKey", businessKey)
                .build().getEncodedQuery();
    }

    private static WXMediaMessage thinkTankMessage(WXMediaMessage message, String title, String content, Bitmap bitmap) {
        message.title = title;
        message.description = content;
        // A null bitmap leaves the message without a thumbnail; the share still goes out.
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        return message;
    }

    private static void send(Context context, WXMediaMessage message, int scene) {
        // A new API object is made for every share; true asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Without WeChat installed, a short toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registration comes before sendReq on every call, because each call uses a fresh API
        // object.
        api.registerApp(APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, so two shares started in the same
        // millisecond carry the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
    }
}
