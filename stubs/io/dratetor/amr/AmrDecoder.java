/*
 * Stand-in for the native AMR-WB decoder (its C library is not part of this project). It reads the
 * frames AmrEncoder writes and gives back 320 16-bit samples, held between the stored points.
 */
package io.dratetor.amr;

public class AmrDecoder {
    public static long init() {
        return 1;
    }

    public static void decode(long handle, byte[] frame, byte[] pcm) {
        int mode = (frame[0] >> 3) & 0x0f;
        for (int sample = 0; sample < AmrEncoder.SAMPLES; sample++) {
            short value = 0;
            // Any other mode decodes to silence here.
            if (mode == AmrEncoder.MODE) {
                value = (short) (frame[1 + sample * AmrEncoder.PAYLOAD / AmrEncoder.SAMPLES] << 8);
            }
            pcm[sample * 2] = (byte) value;
            pcm[sample * 2 + 1] = (byte) (value >> 8);
        }
    }
}
