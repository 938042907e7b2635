/*
 * Holds one notification as returned by ServerData; NotifierService reads these fields directly to
 * build and post it.
 */
package com.daltafen.cis;

public class NotificationClass {
    int icon_id;
    int success;
    int message_id;
    String notification_title;
    String notification_text;
    String message_type;
    public NotificationClass(int icon, int result, int mid, String title, String text, String messagetype) {
        icon_id = icon;
        success = result;
        message_id = mid;
        notification_title = title;
        notification_text = text;
        message_type = messagetype;
    }
}
