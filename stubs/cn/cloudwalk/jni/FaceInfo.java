package cn.cloudwalk.jni;

/**
 * Stand-in for CloudWalk's face record: the face's box in the frame, in pixels.
 */
public class FaceInfo {
    public int x;
    public int y;
    public int width;
    public int height;
}
