package cn.cloudwalk.callback;

import cn.cloudwalk.jni.FaceInfo;

/**
 * Stand-in for CloudWalk's face callback: the faces seen in each frame and the hint codes
 * (CloudwalkSDK says when each comes).
 */
public interface FaceInfoCallback {
    void detectFaceInfo(FaceInfo[] faceInfos, int faceCount);

    void detectInfo(int code);
}
