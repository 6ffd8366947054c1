/*
 * Base list adapter that keeps its own copy of the items in mList and leaves only getView to
 * subclasses.
 */
package cn.bravalin.insaits2.common.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected final List<T> mList = new ArrayList<>();

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        // replaceAll also takes null, which gives an empty list.
        replaceAll(list);
    }

    /**
     * Copies the items instead of keeping the caller's list, so later changes to that list reach
     * the adapter only through another replaceAll.
     */
    public void replaceAll(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across replaceAll.
        return position;
    }
}
