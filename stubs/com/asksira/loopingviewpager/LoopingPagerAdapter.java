// Stand-in for com.asksira:loopingviewpager (LoopingPagerAdapter), which no registry serves: a
// PagerAdapter over a list that, when infinite, adds a copy of the last item before the first and
// of the first after the last so a LoopingViewPager can wrap around; page views are reused per
// view type.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    protected List<T> itemList;
    protected SparseArray<View> viewCache = new SparseArray<>();
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, List<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    public T getItem(int listPosition) {
        return itemList.get(listPosition);
    }

    public int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    protected int getItemViewType(int listPosition) {
        return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int listPosition = getListPosition(position);
        int viewType = getItemViewType(listPosition);
        View convertView = viewCache.get(viewType);
        if (convertView == null) {
            convertView = inflateView(viewType, container, listPosition);
        } else {
            viewCache.remove(viewType);
        }
        bindView(convertView, listPosition, viewType);
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        viewCache.put(getItemViewType(getListPosition(position)), view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        int count = getListCount();
        return isInfinite && canInfinite() ? count + 2 : count;
    }

    boolean canInfinite() {
        return getListCount() > 1;
    }

    /** The list position shown at a pager position; the two extra pages map to the ends. */
    int getListPosition(int position) {
        if (!(isInfinite && canInfinite())) return position;
        if (position == 0) return getListCount() - 1;
        if (position > getListCount()) return 0;
        return position - 1;
    }
}
