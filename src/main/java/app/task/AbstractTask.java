package app.task;

import app.core.Cancelable;
import app.core.Marker;
import app.log.AppLog;

public abstract class AbstractTask extends Cancelable implements TaskRunner {
    // holds the state from before the pause and serves as the monitor paused threads wait on
    public Integer pauseLock;
    public int state;
    public boolean paused;
    public TaskTag tag;
    public Marker progress;

    public final boolean waitWhilePaused(Object data, TaskListener listener, String msg) {
        Integer wait = this.pauseLock;
        if (wait == null) {
            return false;
        }
        synchronized (wait) {
            try {
                // a resume that came since the lock was read has already notified
                if (this.pauseLock != wait) {
                    return false;
                }
                AppLog.debug("Paused task and block wait " + (msg != null ? msg : "."));
                // -2004: paused, -2007: resumed
                dispatchState(-2004, 0, "Paused.", data, listener);
                wait.wait();
                // a pause made right after the resume keeps its new lock
                if (this.pauseLock == wait) {
                    this.pauseLock = null;
                }
                AppLog.debug("Wake up paused task wait " + this + " " + (msg != null ? msg : "."));
                dispatchState(-2007, 0, "Resumed.", data, listener);
                return true;
            } catch (InterruptedException e) {
                AppLog.error(null, "Exception check pause wait " + (msg != null ? msg : ".") + " e=" + e, e);
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Waits while the task is paused; true when it has been cancelled meanwhile.
     */
    public final Boolean cancelWaitWhilePaused(Object data, TaskListener listener, String msg) {
        waitWhilePaused(data, listener, msg);
        return cancelled;
    }

    public final boolean dispatchState(int state, int ret, String message, Object data, TaskListener listener) {
        if (listener != null) {
            int prev = this.state;
            this.state = state;
            if (data != null) {
                if (data instanceof Marker) {
                    this.progress = ((Marker) data);
                } else if (data instanceof TaskTag) {
                    this.tag = ((TaskTag) data);
                }
            }
            listener.onTaskEvent(state, ret, message, this, data);
            return true;
        }
        return false;
    }

    public final boolean notifyWaiters(String msg) {
        Integer wait = this.pauseLock;
        if (wait == null) {
            return false;
        }
        synchronized (wait) {
            AppLog.debug("Notify task pause all wait " + (msg == null ? "." : msg));
            wait.notifyAll();
            return true;
        }
    }

    @Override
    public void onCancelled(boolean cancelStarted, String reason) {
        if (cancelStarted) {
            notifyWaiters("While cancel called " + (reason == null ? "." : reason));
        }
    }

    public final boolean setPaused(boolean pause, String msg) {
        Integer wait = this.pauseLock;
        int newState;
        if (pause) {
            // a new Integer instance, so that no other task shares this monitor; a second pause
            // keeps the lock that a waiter may hold, with the state from before the first
            pauseLock = wait != null ? wait : new Integer(state);
            AppLog.debug("Paused task " + this + " " + (msg != null ? msg : "."));
            newState = -2004;
        } else {
            if (wait == null) {
                return true;
            }
            AppLog.debug("Resume task " + this + " " + (msg != null ? msg : "."));
            // a task that has not reached its wait yet must not wait later
            synchronized (wait) {
                notifyWaiters("While pause call " + (msg != null ? msg : "."));
                pauseLock = null;
            }
            newState = wait.intValue();
        }
        state = newState;
        return true;
    }
}
