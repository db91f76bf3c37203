package standin;

/**
 * Picture helpers shared by the stand-ins in stubs/ (KSY streamer, CloudWalk); it stands in for
 * nothing itself. Pictures are NV21 byte arrays (camera buffers) or ARGB int arrays, row by row.
 * NV21 is turned into colour with the BT.601 full-range formulas; scaling takes the nearest source
 * pixel.
 */
public final class Pictures {

    private Pictures() {
    }

    /** The ARGB picture of an NV21 frame of width x height. */
    public static int[] nv21ToArgb(byte[] nv21, int width, int height) {
        int[] argb = new int[width * height];
        int chroma = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                int uvIndex = chroma + (y >> 1) * width + (x & ~1);
                int cr = (nv21[uvIndex] & 0xff) - 128;
                int cb = (nv21[uvIndex + 1] & 0xff) - 128;
                int red = clamp(luma + (int) (1.402f * cr));
                int green = clamp(luma - (int) (0.344136f * cb + 0.714136f * cr));
                int blue = clamp(luma + (int) (1.772f * cb));
                argb[y * width + x] = 0xff000000 | (red << 16) | (green << 8) | blue;
            }
        }
        return argb;
    }

    /**
     * The picture resized to outWidth x outHeight (nearest pixel), mirrored left to right when
     * mirror is set.
     */
    public static int[] scale(int[] argb, int width, int height, int outWidth, int outHeight, boolean mirror) {
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            int sourceRow = y * height / outHeight * width;
            for (int x = 0; x < outWidth; x++) {
                int sourceX = x * width / outWidth;
                out[y * outWidth + x] = argb[sourceRow + (mirror ? width - 1 - sourceX : sourceX)];
            }
        }
        return out;
    }

    public static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
