package com.taobao.android.alinnkit.net;

import android.content.Context;
import android.graphics.Rect;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.core.MNNCVImageFormat;
import com.taobao.android.alinnkit.entity.HandDetectionReport;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.util.EnumMap;
import java.util.Map;

import standin.SkinRegions;

/**
 * Stand-in for AliNN's hand detection net. prepareNet builds the net at once on the caller's
 * thread (onProgressUpdate(100), then onSucceeded); model paths, auth code and creation config
 * have no effect, as the stand-in needs no model and reads the mode of each call.
 *
 * inference reads the NV21 frame turned upright (inAngle degrees clockwise, then mirrored for
 * FLIP_Y; outAngle has no effect): each skin region of standin.SkinRegions is a hand, with its
 * box in the upright frame. When mode has bit 2 (static gestures, mode 7) the gesture code is read from the
 * hand's cells: a hand that encloses a non-skin hole is 2 (OK); otherwise the row of cells a
 * quarter down from the hand's top is cut into runs of skin (raised fingers): 1 run as wide as
 * three quarters of the hand is 7 (fist), 1 narrower run 12 (thumb up), 2 runs 10 (V), 3 runs 14,
 * 4 runs 15, 5 or more 3 (open palm). Phone actions (mode bit 32) are 0 with no phone touched, as
 * the stand-in sees no phones; no face box is given.
 *
 * The PIXELAI_HAND_PARAM_DETECT_INTERVAL threshold n (1 until set) makes every n-th frame (the 1st,
 * the n+1-th, …) a fresh reading and the frames between repeat the last one; the other thresholds
 * are accepted with no effect. After release() no hand is found.
 */
public class HandDetectionNet {
    private final Map<HandPramType, Float> thresholds = new EnumMap<>(HandPramType.class);
    private boolean released;
    private long frames;
    private HandDetectionReport[] lastReports = new HandDetectionReport[0];

    public enum HandDetectMode {
        HAND_DETECT_MODE_IMAGE
    }

    public enum HandGestureType {
        HAND_GESTURE_TYPE_INTERACTIVE,
        HAND_GESTURE_TYPE_STATIC_OR_DYNAMIC
    }

    public enum HandPramType {
        PIXELAI_HAND_PARAM_DETECT_INTERVAL,
        PIXELAI_HAND_PARAM_DETECT_THRESHOLD,
        PIXELAI_HAND_PARAM_DETECT_IMG_SIZE,
        PIXELAI_HAND_PARAM_CLASSIFY_THRESHOLD,
        PIXELAI_HAND_PARAM_CLASSIFY_SMOOTH,
        PIXELAI_HAND_PARAM_SILENCE_GESTURE,
        PIXELAI_HAND_PARAM_HELLO_GESTURE,
        PIXELAI_HAND_PARAM_MOTION_GESTURE,
        PIXELAI_HAND_PARAM_PHONE_ACTION_IOU,
        PIXELAI_HAND_PARAM_PHONE_ACTION_TIME,
        PIXELAI_HAND_PARAM_PHONE_ACTION_SIGN,
        PIXELAI_HAND_PARAM_PHONE_ACTION_SCROLL
    }

    public static class HandDetectionCreateConfig {
        public HandDetectMode detectMode;
        public HandGestureType gestureType;
        public boolean supportHandKeypointDetect;
        public boolean supportBodyKeypointDetect;
    }

    public static void prepareNet(Context context, Map<String, String> modelPaths, HandDetectionCreateConfig config,
                                  String authCode, NetPreparedListener<HandDetectionNet> listener) {
        listener.onProgressUpdate(100);
        listener.onSucceeded(new HandDetectionNet());
    }

    public synchronized void setParamThreshold(HandPramType type, float value) {
        thresholds.put(type, value);
    }

    public synchronized HandDetectionReport[] inference(byte[] data, int width, int height, MNNCVImageFormat format,
                                                        long mode, int inAngle, int outAngle, AliNNFlipType flip) {
        if (released) {
            return new HandDetectionReport[0];
        }
        Float interval = thresholds.get(HandPramType.PIXELAI_HAND_PARAM_DETECT_INTERVAL);
        long every = interval == null ? 1 : Math.max(1, interval.longValue());
        if (frames++ % every != 0) {
            return lastReports.clone();
        }
        SkinRegions skin = SkinRegions.ofNv21(data, width, height);
        Upright upright = new Upright(skin, inAngle, flip == AliNNFlipType.FLIP_Y);
        HandDetectionReport[] reports = new HandDetectionReport[skin.regions.size()];
        for (int i = 0; i < reports.length; i++) {
            reports[i] = new HandDetectionReport();
            Rect box = upright.box(i + 1);
            reports[i].rect.set(box.left * SkinRegions.CELL, box.top * SkinRegions.CELL,
                    box.right * SkinRegions.CELL, box.bottom * SkinRegions.CELL);
            if ((mode & 2) != 0) {
                reports[i].handStaticAction.action = upright.gesture(i + 1, box);
            }
        }
        lastReports = reports;
        return reports.clone();
    }

    public synchronized void release() {
        released = true;
    }

    /** The region labels of the frame's cells, turned upright. */
    private static final class Upright {
        final int columns;
        final int rows;
        final int[] labels;

        Upright(SkinRegions skin, int degrees, boolean mirror) {
            int turns = ((degrees % 360 + 360) % 360) / 90;
            columns = turns % 2 == 0 ? skin.columns : skin.rows;
            rows = turns % 2 == 0 ? skin.rows : skin.columns;
            labels = new int[columns * rows];
            for (int row = 0; row < skin.rows; row++) {
                for (int column = 0; column < skin.columns; column++) {
                    int x = column;
                    int y = row;
                    for (int turn = 0; turn < turns; turn++) {
                        int height = turn % 2 == 0 ? skin.rows : skin.columns;
                        int turnedX = height - 1 - y;
                        y = x;
                        x = turnedX;
                    }
                    if (mirror) {
                        x = columns - 1 - x;
                    }
                    labels[y * columns + x] = skin.labels[row * skin.columns + column];
                }
            }
        }

        /** The cells the region covers, as left, top, right, bottom (exclusive). */
        Rect box(int label) {
            Rect box = new Rect(columns, rows, 0, 0);
            for (int cell = 0; cell < labels.length; cell++) {
                if (labels[cell] == label) {
                    box.union(cell % columns, cell / columns, cell % columns + 1, cell / columns + 1);
                }
            }
            return box;
        }

        long gesture(int label, Rect box) {
            if (hasHole(label, box)) {
                return 2;
            }
            int row = box.top + box.height() / 4;
            int runs = 0;
            int widest = 0;
            int run = 0;
            for (int column = box.left; column <= box.right; column++) {
                if (column < box.right && labels[row * columns + column] == label) {
                    run++;
                } else if (run > 0) {
                    runs++;
                    widest = Math.max(widest, run);
                    run = 0;
                }
            }
            if (runs == 1) {
                return widest * 4 >= box.width() * 3 ? 7 : 12;
            }
            return runs == 2 ? 10 : runs == 3 ? 14 : runs == 4 ? 15 : 3;
        }

        /** Whether some cell in the box, not of the region, cannot reach the box's edge around the region. */
        private boolean hasHole(int label, Rect box) {
            int width = box.width() + 2;
            int height = box.height() + 2;
            boolean[] outside = new boolean[width * height];
            int[] stack = new int[width * height];
            int depth = 0;
            stack[depth++] = 0;
            outside[0] = true;
            int reached = 0;
            while (depth > 0) {
                int cell = stack[--depth];
                reached++;
                int x = cell % width;
                int y = cell / width;
                int[][] steps = {{x - 1, y}, {x + 1, y}, {x, y - 1}, {x, y + 1}};
                for (int[] step : steps) {
                    if (step[0] < 0 || step[1] < 0 || step[0] >= width || step[1] >= height) {
                        continue;
                    }
                    int next = step[1] * width + step[0];
                    if (!outside[next] && !inRegion(label, box.left + step[0] - 1, box.top + step[1] - 1)) {
                        outside[next] = true;
                        stack[depth++] = next;
                    }
                }
            }
            int regionCells = 0;
            for (int y = box.top; y < box.bottom; y++) {
                for (int x = box.left; x < box.right; x++) {
                    if (labels[y * columns + x] == label) {
                        regionCells++;
                    }
                }
            }
            return reached + regionCells < width * height;
        }

        private boolean inRegion(int label, int x, int y) {
            return x >= 0 && y >= 0 && x < columns && y < rows && labels[y * columns + x] == label;
        }
    }
}
