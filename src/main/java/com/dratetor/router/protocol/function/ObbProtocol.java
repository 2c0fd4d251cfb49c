package com.dratetor.router.protocol.function;

/**
 * The game's expansion file (OBB): the channel hands over the store's public key, and the shell's
 * "event_check_obb" asks for the check, answered through BJMPublishOBBHelper.onOBBDownloadProgress.
 */
public interface ObbProtocol {
    void setPublicKey(String publicKey);

    /**
     * Returns nothing; the outcome reaches the game through
     * BJMPublishOBBHelper.onOBBDownloadProgress.
     */
    void checkObb();
}
