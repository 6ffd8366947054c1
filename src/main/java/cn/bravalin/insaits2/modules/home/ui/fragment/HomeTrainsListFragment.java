/*
 * Home page listing the four trainings as pictures. Each picture gets a transition name, and a
 * click opens BaseTrainFragment for its index with sub type 0. The clicked picture is kept as the
 * shared element that getSharedElement returns to the activity's transition.
 */
package cn.bravalin.insaits2.modules.home.ui.fragment;

import android.view.View;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseFragment;
import cn.bravalin.insaits2.modules.home.MainActivity;

/**
 * 首页：四种训练
 */
public class HomeTrainsListFragment extends BaseFragment implements ISharedFragment {
    /**
     * Picture ids in train type order: 0 juggle, 1 kick, 2 tip tap, 3 pull back.
     */
    private static final int[] TRAIN_IMG_IDS = {R.id.img_train_juggle, R.id.img_train_kick,
            R.id.img_train_tiptap, R.id.img_train_pullback};
    /**
     * These share the order of TRAIN_IMG_IDS, so the index is both the train type and the name
     * lookup.
     */
    private static final int[] TRANSITION_NAME_IDS = {R.string.train_juggle_transition,
            R.string.train_kick_transition, R.string.train_tiptap_transition, R.string.train_pullback_transition};

    protected View mSharedView;

    public static HomeTrainsListFragment newInstance() {
        return new HomeTrainsListFragment();
    }

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public HomeTrainsListFragment() {
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_home_trains_list;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        for (int i = 0; i < TRAIN_IMG_IDS.length; i++) {
            // This is a final copy of the loop index for the click listener.
            final int type = i;
            final View img = mCacheView.findViewById(TRAIN_IMG_IDS[i]);
            // View.setTransitionName only exists from API 21.
            img.setTransitionName(getString(TRANSITION_NAME_IDS[i]));
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTrainAction(type, img);
                }
            });
        }
    }

    protected void onClickTrainAction(int type, View img) {
        if (getActivity() instanceof MainActivity) {
            // The view is recorded only when the host is MainActivity; until the first such click,
            // getSharedElement returns null.
            mSharedView = img;
            ((MainActivity) getActivity()).switchTrainContentAnim(this,
                    BaseTrainFragment.newInstance(type, 0), getString(TRANSITION_NAME_IDS[type]));
        }
    }

    @Override
    public View getSharedElement() {
        return mSharedView;
    }
}
