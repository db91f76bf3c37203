package standin;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The face and hand rule shared by the stand-ins for SeetaFace, CloudWalk and AliNN; it stands in
 * for nothing itself.
 *
 * Rule: a pixel is skin-like when its luma Y >= 80 and its chroma lies in the usual skin range
 * 77 <= Cb <= 127 and 133 <= Cr <= 173 (BT.601 full range). The picture is cut into cells of
 * CELL x CELL pixels; a cell is skin when at least half of its pixels are. Skin cells that touch
 * side by side (not only by a corner) form one region; a region of at least MIN_CELLS cells is one
 * face or hand, its bounds are the cells' bounding box in pixels. Regions are listed largest first.
 * So a grey frame has none, and a frame with two separate skin-coloured patches of 16 x 16 pixels or
 * more has two.
 */
public final class SkinRegions {

    public static final int CELL = 8;
    public static final int MIN_CELLS = 4;

    /** Cells across and down the picture. */
    public final int columns;
    public final int rows;
    /** For each cell (row by row): 0 when not in a listed region, else the region's index + 1. */
    public final int[] labels;
    public final List<Region> regions = new ArrayList<>();

    /** One face or hand: its bounds in pixels and its size in cells. */
    public static final class Region {
        public final Rect bounds;
        public final int cells;
        /** Mean luma of the region's skin cells, 0..255. */
        public final int meanLuma;

        Region(Rect bounds, int cells, int meanLuma) {
            this.bounds = bounds;
            this.cells = cells;
            this.meanLuma = meanLuma;
        }
    }

    /** The regions of an NV21 frame. */
    public static SkinRegions ofNv21(byte[] nv21, int width, int height) {
        SkinRegions found = new SkinRegions(width, height);
        int chroma = width * height;
        for (int y = 0; y < found.rows * CELL; y++) {
            for (int x = 0; x < found.columns * CELL; x++) {
                int uvIndex = chroma + (y >> 1) * width + (x & ~1);
                found.count(x, y, nv21[y * width + x] & 0xff, nv21[uvIndex + 1] & 0xff, nv21[uvIndex] & 0xff);
            }
        }
        found.label(width, height);
        return found;
    }

    /** The regions of a picture of 3 bytes a pixel in blue, green, red order. */
    public static SkinRegions ofBgr(byte[] bgr, int width, int height) {
        SkinRegions found = new SkinRegions(width, height);
        for (int y = 0; y < found.rows * CELL; y++) {
            for (int x = 0; x < found.columns * CELL; x++) {
                int index = (y * width + x) * 3;
                int blue = bgr[index] & 0xff;
                int green = bgr[index + 1] & 0xff;
                int red = bgr[index + 2] & 0xff;
                int luma = (int) (0.299f * red + 0.587f * green + 0.114f * blue);
                int cb = (int) (128 - 0.168736f * red - 0.331264f * green + 0.5f * blue);
                int cr = (int) (128 + 0.5f * red - 0.418688f * green - 0.081312f * blue);
                found.count(x, y, luma, cb, cr);
            }
        }
        found.label(width, height);
        return found;
    }

    private final int[] skinPixels;
    private final int[] lumaSums;

    private SkinRegions(int width, int height) {
        columns = width / CELL;
        rows = height / CELL;
        labels = new int[columns * rows];
        skinPixels = new int[columns * rows];
        lumaSums = new int[columns * rows];
    }

    private void count(int x, int y, int luma, int cb, int cr) {
        if (luma >= 80 && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173) {
            int cell = (y / CELL) * columns + x / CELL;
            skinPixels[cell]++;
            lumaSums[cell] += luma;
        }
    }

    private void label(int width, int height) {
        boolean[] skin = new boolean[labels.length];
        for (int cell = 0; cell < skin.length; cell++) {
            skin[cell] = skinPixels[cell] * 2 >= CELL * CELL;
        }
        List<int[]> found = new ArrayList<>();
        boolean[] seen = new boolean[labels.length];
        for (int start = 0; start < skin.length; start++) {
            if (skin[start] && !seen[start]) {
                found.add(flood(skin, seen, start));
            }
        }
        found.sort((first, second) -> second.length - first.length);
        for (int[] cells : found) {
            if (cells.length < MIN_CELLS) {
                break;
            }
            int left = columns, top = rows, right = 0, bottom = 0;
            long luma = 0;
            long pixels = 0;
            for (int cell : cells) {
                labels[cell] = regions.size() + 1;
                left = Math.min(left, cell % columns);
                right = Math.max(right, cell % columns + 1);
                top = Math.min(top, cell / columns);
                bottom = Math.max(bottom, cell / columns + 1);
                luma += lumaSums[cell];
                pixels += skinPixels[cell];
            }
            Rect bounds = new Rect(left * CELL, top * CELL, Math.min(right * CELL, width), Math.min(bottom * CELL, height));
            regions.add(new Region(bounds, cells.length, (int) (luma / pixels)));
        }
    }

    private int[] flood(boolean[] skin, boolean[] seen, int start) {
        int[] stack = new int[skin.length];
        int[] cells = new int[skin.length];
        int size = 0;
        int depth = 0;
        stack[depth++] = start;
        seen[start] = true;
        while (depth > 0) {
            int cell = stack[--depth];
            cells[size++] = cell;
            int column = cell % columns;
            int[] neighbours = {column > 0 ? cell - 1 : -1, column < columns - 1 ? cell + 1 : -1, cell - columns, cell + columns};
            for (int next : neighbours) {
                if (next >= 0 && next < skin.length && skin[next] && !seen[next]) {
                    seen[next] = true;
                    stack[depth++] = next;
                }
            }
        }
        int[] result = new int[size];
        System.arraycopy(cells, 0, result, 0, size);
        return result;
    }
}
