/*
 * Groups a notification id with its Notification and the RemoteViews it uses, all fixed at
 * construction.
 */
package app.notification;

import android.app.Notification;
import android.widget.RemoteViews;

public final class NotificationHolder {
    public final int id;
    public final Notification notification;
    public final RemoteViews views;

    public NotificationHolder(int id, Notification notification, RemoteViews views) {
        this.id = id;
        this.notification = notification;
        this.views = views;
    }
}
