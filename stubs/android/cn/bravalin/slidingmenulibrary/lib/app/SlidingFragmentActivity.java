// Stand-in for the maker's sliding-menu library, which cannot be had: only the members this app calls.
package cn.bravalin.slidingmenulibrary.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import cn.bravalin.slidingmenulibrary.lib.SlidingMenu;

/**
 * A FragmentActivity whose real content view is a SlidingMenu: what the subclass passes to
 * setContentView becomes the above view, setBehindContentView sets the behind view.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu mSlidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
            super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        SlidingMenu menu = getSlidingMenu();
        menu.setContent(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    public void setBehindContentView(int layoutResID) {
        SlidingMenu menu = getSlidingMenu();
        menu.setMenu(getLayoutInflater().inflate(layoutResID, menu, false));
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }
}
