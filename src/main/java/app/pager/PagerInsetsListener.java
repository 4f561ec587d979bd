/*
 * Applies window insets to a ViewPager and to each of its children, then reports the smallest
 * inset left on each side. The pager handles the insets itself first. If they are not consumed,
 * every child receives those same insets rather than what earlier siblings left, and the per-side
 * minimum over all children becomes the result. The reused insetsRect holds the running minimum
 * during each call.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    public final Rect insetsRect;

    public PagerInsetsListener(ViewPager viewPager) {
        pager = viewPager;
        insetsRect = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat originalInsets) {
        // The pager handles the insets itself first; if it consumes them, they are returned at
        // once and no child sees them.
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(v, originalInsets);
        if (applied.isConsumed()) {
            return applied;
        }

        // The minimum starts from the pager's own remaining insets, so with no children those are
        // returned unchanged.
        Rect res = insetsRect;
        res.left = applied.getSystemWindowInsetLeft();
        res.top = applied.getSystemWindowInsetTop();
        res.right = applied.getSystemWindowInsetRight();
        res.bottom = applied.getSystemWindowInsetBottom();

        final int childCount = pager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            WindowInsetsCompat childInsets =
                    ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), applied);
            // Example for the left side: it starts at 24, a first child returning 0 lowers it to
            // 0, and a second child returning 24 leaves it at 0.
            res.left = Math.min(childInsets.getSystemWindowInsetLeft(), res.left);
            res.top = Math.min(childInsets.getSystemWindowInsetTop(), res.top);
            res.right = Math.min(childInsets.getSystemWindowInsetRight(), res.right);
            res.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), res.bottom);
        }

        // Only the system window insets are replaced; the rest of the applied insets carry over.
        return applied.replaceSystemWindowInsets(res.left, res.top, res.right, res.bottom);
    }
}
