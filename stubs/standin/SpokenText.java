package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The speech rule shared by the stand-ins for Baidu ASR (which hears text) and Alibaba NUI TTS
 * (which speaks it); it stands in for nothing itself.
 *
 * Rule: text is spoken as tones. Audio is 16-bit little-endian mono PCM. Every UTF-8 byte of the
 * text gives two symbols, its high then its low 4 bits n, each a tone of SYMBOL_MS milliseconds at
 * 1000 + 200 * n Hz and amplitude 8000. Hearing starts at the first sample whose size is at least
 * LOUD; from there each SYMBOL_MS block is read as the nibble whose tone is strongest in it, until
 * a block whose mean size is below LOUD / 2 (silence) or the end. A block too short to hold a
 * symbol is left out. So speak("确认", rate) heard at the same rate gives "确认", and silence gives "".
 */
public final class SpokenText {

    public static final int SYMBOL_MS = 20;
    public static final int LOUD = 1000;
    private static final int AMPLITUDE = 8000;

    private SpokenText() {
    }

    /** The tones of text at sampleRate. */
    public static byte[] speak(String text, int sampleRate) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int samples = sampleRate * SYMBOL_MS / 1000;
        for (byte value : text.getBytes(StandardCharsets.UTF_8)) {
            for (int nibble : new int[]{(value >> 4) & 0xf, value & 0xf}) {
                double step = 2 * Math.PI * frequency(nibble) / sampleRate;
                for (int i = 0; i < samples; i++) {
                    int sample = (int) Math.round(AMPLITUDE * Math.sin(step * i));
                    pcm.write(sample & 0xff);
                    pcm.write((sample >> 8) & 0xff);
                }
            }
        }
        return pcm.toByteArray();
    }

    /** The text heard in pcm at sampleRate ("" when nothing is heard). */
    public static String hear(byte[] pcm, int sampleRate) {
        int count = pcm.length / 2;
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        int start = 0;
        while (start < count && Math.abs(samples[start]) < LOUD) {
            start++;
        }
        int block = sampleRate * SYMBOL_MS / 1000;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int high = -1;
        for (int offset = start; offset + block <= count; offset += block) {
            long size = 0;
            for (int i = offset; i < offset + block; i++) {
                size += Math.abs(samples[i]);
            }
            if (size / block < LOUD / 2) {
                break;
            }
            int nibble = strongestNibble(samples, offset, block, sampleRate);
            if (high < 0) {
                high = nibble;
            } else {
                text.write((high << 4) | nibble);
                high = -1;
            }
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }

    private static double frequency(int nibble) {
        return 1000 + 200 * nibble;
    }

    /** Goertzel power of each of the 16 tones over the block; the strongest wins. */
    private static int strongestNibble(short[] samples, int offset, int block, int sampleRate) {
        int best = 0;
        double bestPower = -1;
        for (int nibble = 0; nibble < 16; nibble++) {
            double coefficient = 2 * Math.cos(2 * Math.PI * frequency(nibble) / sampleRate);
            double previous = 0, beforePrevious = 0;
            for (int i = offset; i < offset + block; i++) {
                double current = samples[i] + coefficient * previous - beforePrevious;
                beforePrevious = previous;
                previous = current;
            }
            double power = previous * previous + beforePrevious * beforePrevious - coefficient * previous * beforePrevious;
            if (power > bestPower) {
                bestPower = power;
                best = nibble;
            }
        }
        return best;
    }
}
