package cn.cloudwalk.callback;

/**
 * Stand-in for CloudWalk's frame callback: the number of each frame the engine reads (1, 2, 3…).
 */
public interface FrameInfoCallback {
    void detectFrameInfo(int frameIndex);
}
