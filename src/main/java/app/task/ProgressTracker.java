/*
 * Tracks done and total byte counts plus a speed. It turns them into a percentage, or into size
 * text for display.
 */
package app.task;

import androidx.annotation.NonNull;

import app.core.Marker;
import app.core.binding.BindingAdapters;

public class ProgressTracker implements Marker {
    public long done;
    public long total;
    public long speed;

    public ProgressTracker(long done, long total) {
        this.done = done;
        this.total = total;
    }

    /**
     * Codes 1231, 1232 and 1233 select done, total and speed. Speed text gets a "/s" suffix, but
     * empty speed text falls through to null, as does any other code.
     */
    public String formatField(int field) {
        switch (field) {
            case 1231:
                return BindingAdapters.formatSize(done);
            case 1232:
                return BindingAdapters.formatSize(total);
            case 1233:
                String text = BindingAdapters.formatSize(speed);
                if (text != null && !text.isEmpty()) {
                    return text + "/s";
                }
        }
        return null;
    }

    public int getPercent() {
        long t = total;
        long d = done;
        // Multiplies in double, so large longs do not overflow. For example, done 250 of total
        // 1000 gives 25. A zero or negative count gives 0, and done above total gives more than
        // 100.
        return t > 0L && d > 0L ? (int) (100.0 * d / t) : 0;

    }

    public boolean setDone(long done) {
        // A negative count is rejected and the old value is kept.
        if (done < 0) {
            return false;
        }
        this.done = done;
        return true;
    }

    public long getTotal() {
        return total;
    }

    public ProgressTracker setSpeed(long speed) {
        // A negative speed is ignored; this is returned for chaining.
        if (speed >= 0) {
            this.speed = speed;
        }
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "" + done + " " + total + " " + speed + " " + super.toString();
    }
}
