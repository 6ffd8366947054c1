/*
 * Base fragment that inflates its layout once and returns that same view each time onCreateView
 * runs again, first detaching it from any old parent, which a view must not keep when it is added
 * again. Subclasses give the layout through getViewLayoutRes and find their child views in
 * setupCacheViews, which runs only after that first inflation.
 */
package cn.bravalin.insaits2.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面基类：布局只加载一次，保存在 mCacheView 中
 */
public abstract class BaseFragment extends Fragment {

    protected View mCacheView;

    protected abstract int getViewLayoutRes();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mCacheView == null) {
            mCacheView = inflater.inflate(getViewLayoutRes(), container, false);
            setupCacheViews();
        } else if (mCacheView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCacheView.getParent()).removeView(mCacheView);
        }
        return mCacheView;
    }

    protected void setupCacheViews() {
    }

    /**
     * @return true when the back key was handled here
     */
    public boolean onClickKeyBack() {
        return false;
    }
}
