/*
 * Receives callbacks from the vendor push library. Pass-through messages go to MiMessageAdapter,
 * notification clicks are converted to notifier info and reported through UtilForProxy, and
 * arrivals are only logged. Register results arrive through both onCommandResult and
 * onReceiveRegisterResult. On success both store the first command argument as registerId, but
 * only onCommandResult reports it as a token, tagged with the type from the MiPushProxy instance.
 */
package com.alipay.pushsdk.thirdparty.xiaomi;

import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.mpaas.push.external.mi.MiMessageAdapter;
import com.mpaas.push.external.mi.MiPushProxy;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Note: 小米注册结果接收类
 */
public class XiaoMiMsgReceiver extends PushMessageReceiver {
    // 注册推送时返回的唯一注册 ID
    private String registerId;

    /**
     * 接收服务器推送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        logMessage("onReceivePassThroughMessage is called. " + miPushMessage.toString());
        MiMessageAdapter.handleMiMessage(context, miPushMessage);
    }

    /**
     * 接收服务器推送的通知消息，用户点击后触发
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        logMessage("onNotificationMessageClicked is called. " + miPushMessage.toString());
        // Clicks are forwarded as notifier info built by MiMessageAdapter, with the flag set to
        // true; the arrival callback below forwards nothing.
        UtilForProxy.notifyProxyMessage(context, MiMessageAdapter.toNotifierInfo(miPushMessage), true);
    }

    /**
     * 接收服务器推送的通知消息，消息到达客户端时触发。
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        logMessage("onNotificationMessageArrived is called. " + miPushMessage.toString());
    }

    private static void logMessage(String msg) {
        LogUtil.d(TAG, msg);
    }

    private static final String TAG = "mMi:MsgReceiver";

    /**
     * 获取 App 向 PUSH 注册、反注册或 set/unset alias/account/ 等的返回结果
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // A null context or message ends the call after logging, so nothing is read from a null
        // message.
        if (context == null) {
            logMessage("onCommandResult:" + "context is null");
            return;
        }

        if (miPushCommandMessage == null) {
            logMessage("onCommandResult:" + "message is null");
            return;
        }

        logMessage("onCommandResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first argument is taken only when the list exists and is non-empty; otherwise
        // cmdArg1 is null. For a register command this argument is the registration ID.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;

        String tips = null;
        // 注册
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // Only a SUCCESS result code stores the ID and reports the token; any other code just
            // logs "register_fail".
            if (miPushCommandMessage.getResultCode() == ErrorCode.SUCCESS) {
                registerId = cmdArg1;
                // The token is reported with the push type that the MiPushProxy instance gives for
                // this context.
                UtilForProxy.notifyTokenSuccess(context, cmdArg1, MiPushProxy.getInstance(context).getType());
                tips = "register_success";
            } else {
                tips = "register_fail";
            }
        } else {
            // Any command other than register is not acted on; only its name is logged.
            tips = " other command:" + command;
        }

        logMessage(tips);
    }

    /**
     * 获取 app 向 PUSH 注册的返回结果
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Parses the arguments the same way as onCommandResult, but a successful register only
        // records registerId and reports nothing.
        logMessage("onReceiveRegisterResult is called. " + miPushCommandMessage.toString());

        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String tips = null;
        // 注册
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (miPushCommandMessage.getResultCode() == ErrorCode.SUCCESS) {
                registerId = cmdArg1;
                tips = "register_success";
            } else {
                tips = "register_fail";
            }
        } else {
            // For a non-register command, the message's reason string is what gets logged.
            tips = miPushCommandMessage.getReason();
        }

        logMessage(tips);
    }

}
