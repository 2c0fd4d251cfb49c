package org.zaltador.foundation;

/**
 * Result of the OBB expansion check started by BJMPublishOBBHelper.checkOBB.
 */
public interface BJMObbInterface {
    void onSuccess();

    void onFailed();
}
