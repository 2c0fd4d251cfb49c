package io.dratetor.amr;

/**
 * Told when a recording reaches its time limit or a playback reaches the end of its file.
 */
public interface AudioListener {
    /**
     * One call serves both cases, so the listener cannot tell from the call alone which one ended.
     */
    void end();
}
