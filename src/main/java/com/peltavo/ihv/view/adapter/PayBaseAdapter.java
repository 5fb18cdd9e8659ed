/*
 * Generic list-adapter base backed by a fastjson JSONArray. Its helpers replace, clear or remove
 * entries and then call notifyDataSetChanged, and it creates a progress dialog lazily. Subclasses
 * supply getView, since this one only returns the recycled view.
 */
package com.peltavo.ihv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.peltavo.ihv.view.JdryProgressBar;

public abstract class PayBaseAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    protected LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before any data is set.
     */
    protected JSONArray jsonArray = new JSONArray();
    private JdryProgressBar jdryProgressBar;

    public PayBaseAdapter(Context context)
    {
        super();
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return jsonArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        return jsonArray.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is simply the position, so ids change when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return convertView;
    }

    public void refreshAdapter(JSONArray arrayList)
    {
        // Swaps in the caller's array without clearing the old one. From then on the adapter reads
        // the caller's array directly, so the caller's edits to it appear at the next
        // notifyDataSetChanged.
        jsonArray = arrayList;
        // 通知Adapter刷新
        notifyDataSetChanged();
    }
    public void update(JSONArray arrayList)
    {
        // clear() empties the previous array object itself, so anyone else still holding it sees
        // it empty; the caller's own array passed again is kept.
        if (jsonArray != arrayList) {
            jsonArray.clear();
        }
        jsonArray = arrayList;
        // 通知Adapter刷新
        notifyDataSetChanged();
    }

    public void clear()
    {
        jsonArray.clear();
        // 通知Adapter刷新
        notifyDataSetChanged();
    }

    public void remove(int index)
    {
        // Removes by index; an index outside 0 to size-1 throws IndexOutOfBoundsException.
        jsonArray.remove(index);
        // 通知Adapter刷新
        notifyDataSetChanged();
    }

    public void remove(Object obj)
    {
        // Removes the first element equal to obj, if there is one.
        jsonArray.remove(obj);
        // 通知Adapter刷新
        notifyDataSetChanged();
    }

    //Dialog
    public void showProgressBar()
    {
        // The first call creates the dialog through JdryProgressBar.show; later calls re-show the
        // same instance.
        if (jdryProgressBar == null)
        {
            jdryProgressBar = JdryProgressBar.show(mContext);
        }
        else
        {
            jdryProgressBar.show();
        }

    }

    public void dismissProgressBar()
    {
        // Only dismisses a dialog that exists and is showing, so calling this before
        // showProgressBar does nothing.
        if (jdryProgressBar != null && jdryProgressBar.isShowing())
        {
            jdryProgressBar.dismiss();
        }
    }

}
