/*
 * Abstract base that supplies pages to a pager: subclasses report the page count, create and
 * destroy page objects, and match views to those objects. Each ViewGroup callback casts its
 * container to View and forwards to the deprecated View overload, so a subclass may override
 * either form. instantiateItem and destroyItem throw unless one of their forms is overridden,
 * while the update and primary-item hooks do nothing by default. Data-change observers are held in
 * the public observable.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class PagerAdapter {
    /**
     * Default answer of getItemPosition, meaning an item keeps its position after a data change.
     */
    public static final int POSITION_UNCHANGED = -1;
    /**
     * Holds the observers added through registerDataSetObserver; being public, other code can
     * reach it directly.
     */
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract boolean isViewFromObject(@NonNull View view, @NonNull Object object);

    @Deprecated
    @NonNull
    public Object instantiateItem(@NonNull View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast selects the View overload instead of calling this method again.
        return instantiateItem((View) container, position);
    }

    @Deprecated
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Forwards to the View form, which throws unless a subclass overrides one of the two.
        destroyItem((View) container, position, object);
    }

    @Deprecated
    public void startUpdate(@NonNull View container) {
    }

    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        setPrimaryItem((View) container, position, object);
    }

    @Deprecated
    public void setPrimaryItem(@NonNull View container, int position, @NonNull Object object) {
    }

    @Deprecated
    public void finishUpdate(@NonNull View container) {
    }

    public void finishUpdate(@NonNull ViewGroup container) {
        finishUpdate((View) container);
    }

    public void startUpdate(@NonNull ViewGroup container) {
        startUpdate((View) container);
    }

    @Nullable
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Every position gets 1 unless a subclass overrides this.
     */
    public float getPageWidth(int position) {
        return 1.f;
    }

    @Nullable
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }

    public void registerDataSetObserver(@NonNull DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(@NonNull DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Every object is reported as unchanged unless a subclass overrides this.
     */
    public int getItemPosition(@NonNull Object object) {
        return POSITION_UNCHANGED;
    }

    public void setViewPagerObserver(DataSetObserver observer) {
        // The observer is not retained
        synchronized (this) {
        }
    }
}
