/*
 * Shows a collapsible calendar above a list of training records for the chosen day. Selecting or
 * flipping to a date stores it in mSelectedDate, and reload asks CalendarPresenter for that day's
 * records. Each flip also reports the shown start and end days so the presenter can supply day
 * flags. The presenter answers through mICalendarView, which applies every update on the UI thread
 * and drops it if the fragment has no activity. Tapping a record opens ResultActivity for it.
 */
package cn.bravalin.insaits2.modules.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;

import cn.bravalin.collapsecalendar.CollapseCalendarView;
import cn.bravalin.collapsecalendar.manager.CalendarManager;
import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseListFragment;
import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;
import cn.bravalin.insaits2.modules.history.presenter.CalendarPresenter;
import cn.bravalin.insaits2.modules.history.ui.TrainRecordListAdapter;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 描述：日历视图
 */
public class CalendarFragment extends BaseListFragment {

    protected CalendarPresenter mCalendarPresenter;

    private CollapseCalendarView mCalendarView;
    private View mEmptyLayout;

    public static CalendarFragment newInstance() {
        CalendarFragment fragment = new CalendarFragment();
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_calendar_main;
    }

    @Override
    protected void makeAdapterInstance() {
        this.mAdapter = new TrainRecordListAdapter(getActivity(), null);
    }

    protected View mCalendarBgView;

    /**
     * The empty layout starts visible, so it shows until a non-empty record list arrives.
     */
    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        this.mCalendarView = (CollapseCalendarView) this.mCacheView.findViewById(R.id.calendar_history_train);
        this.mCalendarBgView = this.mCacheView.findViewById(R.id.calendar_select_bg);
        this.mEmptyLayout = this.mCacheView.findViewById(R.id.layout_train_record_empty);
        this.mEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The calendar opens on today in week mode and can be browsed up to 100 years before or
        // after today.
        CalendarManager manager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK,
                LocalDate.now().minusYears(100), LocalDate.now().plusYears(100));
        // mICalendarView is a field initialiser, so it is already set when it is handed to the
        // presenter. The presenter is built before the listeners and init, so any callback that
        // reaches mCalendarPresenter finds it.
        mCalendarPresenter = new CalendarPresenter(mICalendarView);
        this.mCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // toDateTimeAtCurrentTime keeps the picked day and adds the current time of day in
                // the default zone. A pick made at 14:05 yields that day at 14:05.
                mSelectedDate = date.toDateTimeAtCurrentTime().toDate();
                reload();
            }
        });

        this.mCalendarView.setOnFlipListener(new CollapseCalendarView.OnFlipListener() {
            @Override
            public void onFlipped(CalendarManager.State state, LocalDate date) {
                mSelectedDate = date.toDateTimeAtCurrentTime().toDate();
                reload();
            }

            @Override
            public void onFlippedStartAndEnd(LocalDate[] dates) {
                // The two ends of the flipped range are passed to the presenter as epoch
                // milliseconds, start first.
                Date startDate = dates[0].toDateTimeAtCurrentTime().toDate();
                Date endDate = dates[1].toDateTimeAtCurrentTime().toDate();
                mCalendarPresenter.onGetFlagAction(startDate.getTime(), endDate.getTime());
            }

            @Override
            public void onCalendarOpen(boolean isOpen) {
                // The visibility checks stop a repeated open or close report from replaying the
                // 200 ms fade.
                if(isOpen) {
                    if(mCalendarBgView.getVisibility() != View.VISIBLE) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(200);
                        mCalendarBgView.setVisibility(View.VISIBLE);
                        mCalendarBgView.startAnimation(alphaAnimation);
                    }
                } else {
                    if(mCalendarBgView.getVisibility() != View.GONE) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(200);
                        mCalendarBgView.setVisibility(View.GONE);
                        mCalendarBgView.startAnimation(alphaAnimation);
                    }
                }
            }
        });
        this.mCalendarView.init(manager);
        this.mCalendarView.getStartAndEnd();
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are cast to HistoryEntity, the type delivered to the adapter by
                // onShowRecorderList.
                HistoryEntity historyEntity = (HistoryEntity) mAdapter.getItem(position) ;
                ResultActivity.redirectTo(getActivity(), historyEntity);
            }
        });

        this.mCalendarBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background view that appears while the calendar is open toggles the
                // calendar.
                mCalendarView.onToggleViewAction();
            }
        });
    }

    /**
     * Null until the first date selection or flip. reload passes it to the presenter as it is.
     */
    protected Date mSelectedDate;

    private ICalendarView mICalendarView = new ICalendarView() {
        @Override
        public void onShowFlags(final List<Long> longs) {
            // Views are touched only inside runOnUiThread. A null activity means the fragment is
            // detached, and the flags are dropped.
            Activity activity = getActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flags are stored first, then populateLayout rebuilds the calendar so
                        // they appear.
                        mCalendarView.setLongFlags(longs);
                        mCalendarView.populateLayout();
                    }
                });
            }
        }

        @Override
        public void onShowRecorderList(final List<HistoryEntity> historyEntities) {
            Activity activity = getActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is filled even with a null or empty list. That case then
                        // hides the list and shows the empty layout.
                        mAdapter.replaceAll(historyEntities);
                        if (historyEntities != null && historyEntities.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                            mEmptyLayout.setVisibility(View.GONE);
                        } else {
                            mListView.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    public boolean onClickKeyBack() {
        return false;
    }

    @Override
    protected void reload() {
        // super.reload runs first, then the presenter is asked for the records of mSelectedDate.
        super.reload();
        mCalendarPresenter.onDateSelectAction(this.mSelectedDate);
    }
}
