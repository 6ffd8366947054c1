/*
 * Lets a page give back the view used as its shared transition element.
 */
package cn.bravalin.insaits2.modules.home.ui.fragment;

import android.view.View;

/**
 * 提供共享元素转场的页面
 */
public interface ISharedFragment {
    View getSharedElement();
}
