/*
 * Wraps another PagerAdapter and forwards each overridden adapter call to it, so that a subclass
 * can override only the position-based methods to remap indices. The constructor registers a
 * MyDataSetObserver on the delegate. When the delegate reports a change or an invalidation, that
 * observer calls superNotifyDataSetChanged, which notifies the observers held by the wrapper's own
 * PagerAdapter base. Counting, state saving, update brackets and observer registration are final
 * passthroughs. Item creation, destruction, primary item, title, width and item position stay
 * overridable.
 */
package com.mibevan.truyencv.reader.comic.customviews;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class DelegatingPagerAdapter extends PagerAdapter {

    public final PagerAdapter delegate;

    public DelegatingPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
        // Registered at construction so that the wrapper hears of every later change to the
        // delegate; without it, a change announced by the delegate alone would not reach observers
        // attached to the wrapper's base.
        delegate.registerDataSetObserver(new MyDataSetObserver(this));
    }

    /**
     * Relays delegate notifications to the owning wrapper.
     */
    public static class MyDataSetObserver extends DataSetObserver {

        public final DelegatingPagerAdapter owner;

        public MyDataSetObserver(DelegatingPagerAdapter owner) {
            this.owner = owner;
        }

        /**
         * Change and invalidation both end in superNotifyDataSetChanged, so the wrapper's
         * observers see an invalidation only as an ordinary change.
         */
        @Override
        public final void onChanged() {
            if (owner != null) {
                owner.superNotifyDataSetChanged();
            }
        }

        @Override
        public final void onInvalidated() {
            onChanged();
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        delegate.destroyItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, position, object);
    }

    @Override
    public final void finishUpdate(View container) {
        delegate.finishUpdate(container);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public final int getCount() {
        return delegate.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        return delegate.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return delegate.getPageTitle(pos);
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return delegate.instantiateItem(container, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return delegate.instantiateItem(container, position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return delegate.isViewFromObject(view, object);
    }

    /**
     * Forwarded to the delegate, whose change then comes back through MyDataSetObserver and
     * notifies the wrapper's base observers, so one call reaches observers on both adapters.
     */
    @Override
    public final void notifyDataSetChanged() {
        delegate.notifyDataSetChanged();
    }

    /**
     * Observers registered here attach to the delegate, not to the wrapper's base; only
     * superNotifyDataSetChanged notifies the base's observers.
     */
    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public final Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public final void startUpdate(View container) {
        delegate.startUpdate(container);
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    // Notifies the observers of this adapter itself; notifyDataSetChanged() is forwarded to the delegate.
    private void superNotifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
