/*
 * Stand-in for the native AMR-WB encoder (its C library is not part of this project). It keeps the
 * file format: each 20 ms block of 320 16-bit samples becomes one mode-8 frame, a header byte and a
 * 60-byte payload holding 60 evenly spaced samples at 8 bits. AmrDecoder reverses it.
 */
package io.dratetor.amr;

public class AmrEncoder {
    static final int MODE = 8;
    static final int PAYLOAD = 60;
    static final int SAMPLES = 320;

    public static long init() {
        return 1;
    }

    /** Encodes the 640 bytes at offset into out; returns the frame size. */
    public static int encode(long handle, byte[] pcm, int offset, byte[] out) {
        out[0] = (byte) ((MODE << 3) | 0x04);
        for (int i = 0; i < PAYLOAD; i++) {
            // Keeps only the high bytes of samples 0, 5, 10, 16 and so on, not real AMR-WB data.
            int sample = i * SAMPLES / PAYLOAD;
            int pos = offset + sample * 2;
            short value = (short) ((pcm[pos + 1] & 0xff) << 8 | (pcm[pos] & 0xff));
            out[1 + i] = (byte) (value >> 8);
        }
        return 1 + PAYLOAD;
    }
}
