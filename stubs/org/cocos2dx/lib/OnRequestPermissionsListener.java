/* Stand-in for the cocos2d-x engine's permission-result listener interface. */
package org.cocos2dx.lib;

public interface OnRequestPermissionsListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
