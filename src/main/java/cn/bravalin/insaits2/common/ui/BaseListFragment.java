/*
 * List fragment base: on first inflation the subclass builds mAdapter, which is then set on the
 * layout's list_view ListView, and reload runs on every resume.
 */
package cn.bravalin.insaits2.common.ui;

import android.widget.ListView;

import cn.bravalin.insaits2.R;

/**
 * 列表页面基类：布局中需有 id 为 list_view 的 ListView
 */
public abstract class BaseListFragment extends BaseFragment {

    protected ListView mListView;
    protected BaseListAdapter mAdapter;

    protected abstract void makeAdapterInstance();

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // makeAdapterInstance must assign mAdapter before setAdapter below reads it.
        makeAdapterInstance();
        mListView = (ListView) mCacheView.findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    protected void reload() {
    }
}
