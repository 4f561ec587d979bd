/*
 * Holds the text, count, time and tap intent for one notification.
 */
package app.notification;

import android.app.PendingIntent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationData {
    public String content;
    public int count;
    public PendingIntent pendingIntent;
    public String subtitle;
    /**
     * Stamped at creation with hour and minute in 24-hour form, e.g. 14:05.
     */
    public String time = new SimpleDateFormat("HH:mm").format(new Date());
    public String title;
}
