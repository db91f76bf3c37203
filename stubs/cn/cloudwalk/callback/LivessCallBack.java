package cn.cloudwalk.callback;

/**
 * Stand-in for CloudWalk's liveness callback: ready for an action, the action done (with a JPEG
 * of the frame) or done the wrong way, and the end of a check (CloudwalkSDK says when each comes).
 */
public interface LivessCallBack {
    void detectReady();

    void detectFinished();

    void detectLivess(int actionCode, byte[] imageByte);

    void OnActionNotStandard(int actionCode);
}
