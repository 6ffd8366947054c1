/*
 * Shows the about page as a BaseFragment: setupCacheViews looks up the close button, title and
 * detail text in the cached layout view, makes links in the detail text tappable, and closes the
 * hosting activity when the close image is tapped. Back-key presses are reported as not handled,
 * so the host decides what back does.
 */
package cn.bravalin.insaits2.modules.home;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;

/**
 * 关于我们
 */
public class AboutFragment extends BaseFragment {


	//*****************************************私有变量声明**************************************************
	protected ImageView mCloseBtnImg;
	protected TextView mTitleTv;


	//*****************************************初始化方法****************************************************

	public static AboutFragment newInstance() {
		AboutFragment fragment = new AboutFragment();

		return fragment;
	}

	public AboutFragment() {
	}

	//*****************************************继承方法******************************************************

	@Override
	protected int getViewLayoutRes() {
		return R.layout.fragment_about;
	}

	@Override
	protected void setupCacheViews() {
		super.setupCacheViews();
		// The lookups read from mCacheView, which must already hold the inflated fragment_about
		// layout when this method runs.
		mCloseBtnImg = (ImageView) mCacheView.findViewById(R.id.img_close_btn);
		mTitleTv = (TextView) mCacheView.findViewById(R.id.tv_titlebar_title);

		TextView contentWebsite = (TextView) mCacheView.findViewById(R.id.tv_detail_content);
		// Without LinkMovementMethod, link spans in the detail text are drawn but do not respond
		// to taps.
		contentWebsite.setMovementMethod(LinkMovementMethod.getInstance());

		mCloseBtnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	@Override
	public boolean onClickKeyBack() {
		// False tells the host the back key was not consumed here.
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

}
