package com.bravivia.push.notification;

/**
 * Posts a push message as a notification; a tap sends a broadcast to the receiver class with the action.
 */
public interface HwyNotification {
    /**
     * The overloads differ only in where the big image comes from: a drawable id or a URL.
     */
    void notificationForBigImage(int drawable, Class receiver, String action);

    void notificationForBigImage(String imageUrl, Class receiver, String action);

    void notificationForNormal(Class receiver, String action);
}
