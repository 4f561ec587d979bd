/*
 * Keeps one progress notification per task, keyed by the TaskRunner instance, and posts listener
 * work to the main thread through a single Handler. onCreate must run first, because it builds the
 * delete intent and, from API 26 on, the channel that every later notification names.
 * updateNotification builds a fresh notification from the task's name, its state text and its
 * ProgressTracker percent. Under the map's lock it then reuses the task's earlier id or takes the
 * next one, so repeated updates replace one entry. cancelNotification and stopAllTasks take
 * entries out of the map and withdraw them from the NotificationManager.
 */
package com.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.gamekee.R;
import com.android.receiver.NotificationBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.comment.upload.ApkUploadTask;
import app.log.AppLog;
import app.notification.NotificationData;
import app.notification.NotificationHolder;
import app.task.AbstractTask;
import app.task.ProgressTracker;
import app.task.TaskRunner;

/**
 * Base of TaskService: one notification per task showing its progress, and listener callbacks posted
 * on the main thread.
 */
public abstract class NotificationService extends Service {
    private static final String CHANNEL = "tasks";
    /**
     * Bound to the main looper, so a runnable passed to postFor runs on the UI thread whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the map itself, since updates and cancels can come from
     * different threads; each task maps to the id its notification was posted under.
     */
    private final Map<TaskRunner, NotificationHolder> notifications = new HashMap<>();
    /**
     * The first task gets id 1, the next 2, and so on; an id freed by a cancel is not handed out
     * again.
     */
    private int nextId = 1;
    private PendingIntent deleteIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        // One delete intent, aimed at NotificationBroadcastReceiver, is shared by all task
        // notifications; recent API levels require a PendingIntent to state its mutability.
        deleteIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26 on, so older devices post without one.
            getManager().createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // TaskService.startTaskService starts the service in the foreground from API 26 on
        if (Build.VERSION.SDK_INT >= 26) {
            // A service started with startForegroundService must call startForeground soon or the
            // system stops it; the id Integer.MAX_VALUE keeps this placeholder apart from the
            // per-task ids counting up from 1.
            startForeground(Integer.MAX_VALUE, new Notification.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getString(R.string.app_name)).build());
        }
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    public Handler getHandler() {
        return handler;
    }

    public void postFor(Runnable runnable, TaskRunner task) {
        handler.post(runnable);
    }

    public void prepareTask(AbstractTask task, String reason) {
        updateNotification(task, reason);
    }

    public void updateNotification(TaskRunner task, String reason) {
        // Content and subtitle stay null for runners that are not an AbstractTask, and the builder
        // then shows no text for them.
        NotificationData data = new NotificationData();
        data.title = task.getName();
        int percent = 0;
        if (task instanceof AbstractTask) {
            AbstractTask item = (AbstractTask) task;
            data.content = describe(item);
            if (item.progress instanceof ProgressTracker) {
                // The percent feeds setProgress with a max of 100, so a tracker at half its work
                // shows a half-filled bar; any other progress type leaves the bar at 0.
                percent = ((ProgressTracker) item.progress).getPercent();
                data.subtitle = ((ProgressTracker) item.progress).formatField(1233);
            }
        }
        data.pendingIntent = deleteIntent;
        // The channel constructor exists only from API 26 on; older devices use the one without a
        // channel.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setSubText(data.subtitle)
                .setProgress(100, percent, false)
                .setDeleteIntent(data.pendingIntent);
        synchronized (notifications) {
            NotificationHolder holder = notifications.get(task);
            // Posting again under the same id replaces the shown notification. Only a task seen
            // for the first time takes a new id: the first task gets 1 and its later updates reuse
            // 1, then a second task gets 2.
            NotificationHolder next = new NotificationHolder(holder != null ? holder.id : nextId++, builder.build(), null);
            notifications.put(task, next);
            // Posting inside the lock makes two updates for one task post in the same order they
            // entered the map.
            getManager().notify(next.id, next.notification);
        }
        AppLog.debug("Notification updated " + data.title + " " + data.time + " " + reason);
    }

    /** The words the game-manage rows show for a finished, paused or waiting task; none while it runs. */
    private String describe(AbstractTask item) {
        switch (item.state) {
            case -2001:
                // For state -2001 the text depends on the task: an ApkUploadTask counts as
                // finished when isUploadReady() is true, and any other task when its tag is
                // non-null.
                boolean done = item instanceof ApkUploadTask ? ((ApkUploadTask) item).isUploadReady() : item.tag != null;
                return getString(done ? R.string.finished : R.string.failed);
            case -2004:
                return getString(R.string.paused);
            case -2008:
                return getString(R.string.waiting);
            default:
                return null;
        }
    }

    public void cancelNotification(TaskRunner task, String reason) {
        NotificationHolder holder;
        synchronized (notifications) {
            // The entry is removed under the lock but cancelled outside it; a task with no entry,
            // or one cancelled a second time, does nothing.
            holder = notifications.remove(task);
        }
        if (holder != null) {
            getManager().cancel(holder.id);
        }
    }

    public void stopAllTasks(String reason) {
        ArrayList<TaskRunner> tasks;
        synchronized (notifications) {
            // The loop works on a copy of the keys because cancelNotification removes from the map
            // while it runs; iterating the live key set would throw
            // ConcurrentModificationException.
            tasks = new ArrayList<>(notifications.keySet());
        }
        // Each AbstractTask is flagged cancelled before its notification is withdrawn; any other
        // runner only loses its notification.
        for (TaskRunner task : tasks) {
            if (task instanceof AbstractTask) {
                ((AbstractTask) task).setCancelled(true, reason);
            }
            cancelNotification(task, reason);
        }
    }

    private NotificationManager getManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
