// Stand-in for the Meizu ObjectAtPositionPagerAdapter: a PagerAdapter that remembers the object it made for each position.
package com.meizu.widget.mvp;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class ObjectAtPositionPagerAdapter extends PagerAdapter {

    private final SparseArray<Object> objects = new SparseArray<>();

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object object = instantiateItemObject(container, position);
        objects.put(position, object);
        return object;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        objects.remove(position);
        destroyItemObject(container, position, object);
    }

    public Object getObjectAtPosition(int position) {
        return objects.get(position);
    }

    public abstract Object instantiateItemObject(ViewGroup container, int position);

    public abstract void destroyItemObject(ViewGroup container, int position, Object object);
}
