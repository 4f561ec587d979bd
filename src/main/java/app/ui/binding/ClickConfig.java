/*
 * Options for an onClick binding: the throttle window in ms, an optional view id, the target, bit
 * flags, and whether dispatch propagates. New configs get flag 1 and propagate true. A non-String
 * target is stored as a WeakValue when asWeak is set.
 */
package app.ui.binding;

public final class ClickConfig {

    public Integer throttleMillis = 100;
    public Integer viewId;
    public Object target;
    public int flags;
    public boolean propagate;

    public static ClickConfig of(final Object target) {

        final ClickConfig config = new ClickConfig(target, true);
        // A null throttle makes TapClickListener run each tap at once instead of merging clicks.
        config.throttleMillis = null;

        return config;
    }

    public static ClickConfig empty() {

        return of(null);
    }

    public ClickConfig(final Object target, final boolean asWeak) {

        this.flags = 1;
        this.propagate = true;

        if (target != null) {

            this.setTarget(target, asWeak);
        }

        return;
    }

    public ClickConfig setTarget(Object target, final boolean asWeak) {

        if (target == null) {

            target = null;
        } else if (asWeak && !(target instanceof String)) {

            target = new WeakValue<Object>(target);
        }

        this.target = target;

        return this;
    }

    public boolean hasFlag(final int flag) {

        // True when any bit of flag is set. With flags 1, hasFlag(1) is true and hasFlag(2) is
        // false.
        return (flag & this.flags) > 0;
    }
}
