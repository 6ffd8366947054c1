/*
 * Feeds a calendar view from the records table: onGetFlagAction sends the create times of records
 * in a range of whole days, and onDateSelectAction sends the records of one day. Both run their
 * query on a new thread and call the view from that thread. Both turn days into millisecond bounds
 * through queryDays.
 */
package cn.bravalin.insaits2.modules.history.presenter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.bravalin.insaits2.BaseApp;
import cn.bravalin.insaits2.db.TrainRecordDBHelper;
import cn.bravalin.insaits2.modules.history.ICalendarView;
import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;

/**
 * 日历：有记录的日期，与某天的记录
 */
public class CalendarPresenter {
    protected ICalendarView mICalendarView;

    public CalendarPresenter(ICalendarView iCalendarView) {
        mICalendarView = iCalendarView;
    }

    /**
     * Marks come from the records of the whole days from start to end.
     */
    public void onGetFlagAction(final long start, final long end) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Long> flags = new ArrayList<>();
                // start and end may fall anywhere inside a day; LocalDate keeps only the day, so
                // the whole first and last days are covered.
                for (HistoryEntity entity : queryDays(new LocalDate(start), new LocalDate(end))) {
                    flags.add(entity.createTime);
                }
                // The view is called on the worker thread, not the main thread.
                mICalendarView.onShowFlags(flags);
            }
        }).start();
    }

    /**
     * @param date the day to list; null lists today
     */
    public void onDateSelectAction(final Date date) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDate day = date == null ? LocalDate.now() : LocalDate.fromDateFields(date);
                mICalendarView.onShowRecorderList(queryDays(day, day));
            }
        }).start();
    }

    protected List<HistoryEntity> queryDays(LocalDate first, LocalDate last) {
        long start = first.toDateTimeAtStartOfDay().getMillis();
        // End is one millisecond before the next day's start, so BETWEEN takes the whole last day;
        // e.g. a single day spans 00:00:00.000 to 23:59:59.999 local time.
        long end = last.plusDays(1).toDateTimeAtStartOfDay().getMillis() - 1;
        return TrainRecordDBHelper.getInstance(BaseApp.getInstance()).queryBetween(start, end);
    }
}
