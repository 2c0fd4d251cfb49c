/*
 * Stand-in for the native SoundTouch library (not part of this project): samples pass through
 * unchanged; tempo, pitch and speed are kept but not applied.
 */
package net.surina.soundtouch;

import java.io.ByteArrayOutputStream;

public class SoundTouch {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private float tempo = 1f;
    private float pitchSemiTones = 0f;
    private float speed = 1f;

    public void put(byte[] samples, int length, int sampleRate, int channels) {
        pending.write(samples, 0, length);
    }

    public int bufferSize(int channels) {
        return pending.size();
    }

    public void receive(byte[] out, int channels) {
        byte[] data = pending.toByteArray();
        // Bytes past out.length are lost, whereas SoundTouch keeps them for later.
        System.arraycopy(data, 0, out, 0, Math.min(data.length, out.length));
        pending.reset();
    }

    public void flush() {
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setPitchSemiTones(float pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
