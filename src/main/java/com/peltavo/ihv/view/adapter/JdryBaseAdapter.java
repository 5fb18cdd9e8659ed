/*
 * Keeps rows in its own ItemList and notifies the list view after every change; subclasses supply
 * getView and read typed rows through list.get.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的基类。数据复制到适配器自己的列表中，clear()只清空这个列表，不动调用方传入的list。
 * 子类用list.get(position)直接取到各自的bean类型。
 */
public abstract class JdryBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected final ItemList list = new ItemList();

    public JdryBaseAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows change.
        return position;
    }

    /**
     * refreshAdapter and update both replace every row and then notify.
     */
    public void refreshAdapter(List arrayList) {
        list.setAll(arrayList);
        notifyDataSetChanged();
    }

    public void update(List arrayList) {
        list.setAll(arrayList);
        notifyDataSetChanged();
    }

    public void clear() {
        list.items.clear();
        notifyDataSetChanged();
    }

    /**
     * 适配器自己持有的数据；get的返回值可直接赋给元素的类型
     */
    public static class ItemList {
        private final ArrayList<Object> items = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <E> E get(int index) {
            // The cast is unchecked, so a wrong target type fails with ClassCastException at the
            // caller's assignment, not here.
            return (E) items.get(index);
        }

        public int size() {
            return items.size();
        }

        private void setAll(List source) {
            items.clear();
            // A null source leaves the list empty, giving a count of 0.
            if (source != null) {
                items.addAll(source);
            }
        }
    }
}
