// Stand-in for the maker's calendar widget, which cannot be had: only the members this app calls.
package cn.bravalin.collapsecalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import cn.bravalin.collapsecalendar.manager.CalendarManager;

/**
 * A title row (previous button, "Month year" title, next button), a row of weekday names, then
 * the days of the shown week (WEEK) or the weeks covering the shown month (MONTH), Monday first.
 * Built in code. Buttons have content descriptions "previous" and "next"; each day cell is
 * tagged with its LocalDate. A tap on the title toggles week/month, as the widget's own handle.
 */
public class CollapseCalendarView extends LinearLayout {

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    public interface OnFlipListener {
        void onFlipped(CalendarManager.State state, LocalDate date);

        void onFlippedStartAndEnd(LocalDate[] dates);

        void onCalendarOpen(boolean isOpen);
    }

    private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_TEXT_OTHER_MONTH = Color.rgb(0xAA, 0xAA, 0xAA);
    private static final int COLOR_BG = Color.WHITE;
    private static final int COLOR_FLAG_BG = Color.rgb(0xFF, 0xE0, 0xB2);
    private static final int COLOR_SELECTED_BG = Color.rgb(0x1E, 0x88, 0xE5);

    private CalendarManager mManager;
    private OnDateSelect mListener;
    private OnFlipListener mFlipListener;
    private final Set<LocalDate> mFlags = new HashSet<>();
    private TextView mTitleView;
    private LinearLayout mDaysLayout;

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public void setListener(OnDateSelect listener) {
        mListener = listener;
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mFlipListener = listener;
    }

    public void init(CalendarManager manager) {
        mManager = manager;
        populateLayout();
    }

    /** Reports the shown range to onFlippedStartAndEnd. */
    public void getStartAndEnd() {
        if (mManager != null && mFlipListener != null) {
            mFlipListener.onFlippedStartAndEnd(new LocalDate[]{mManager.getFrom(), mManager.getTo()});
        }
    }

    /** Epoch milliseconds; any time within a day marks that day. */
    public void setLongFlags(List<Long> flags) {
        mFlags.clear();
        if (flags != null) {
            for (Long millis : flags) {
                if (millis != null) {
                    mFlags.add(new LocalDate(millis.longValue()));
                }
            }
        }
    }

    public void populateLayout() {
        mDaysLayout.removeAllViews();
        if (mManager == null) {
            return;
        }
        LocalDate selected = mManager.getSelectedDay();
        mTitleView.setText(selected.toString("MMMM yyyy", Locale.getDefault()));
        LocalDate to = mManager.getTo();
        LinearLayout row = null;
        for (LocalDate day = mManager.getFrom(); !day.isAfter(to); day = day.plusDays(1)) {
            if (row == null || row.getChildCount() == 7) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                mDaysLayout.addView(row);
            }
            row.addView(makeDayCell(day, selected), cellParams());
        }
    }

    /** Switches between WEEK and MONTH. */
    public void onToggleViewAction() {
        if (mManager == null) {
            return;
        }
        mManager.toggleView();
        populateLayout();
        getStartAndEnd();
        if (mFlipListener != null) {
            mFlipListener.onCalendarOpen(mManager.getState() == CalendarManager.State.MONTH);
        }
    }

    private void setupViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(COLOR_BG);

        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(getContext());
        prev.setText("<");
        prev.setContentDescription("previous");
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flip(false);
            }
        });
        Button next = new Button(getContext());
        next.setText(">");
        next.setContentDescription("next");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flip(true);
            }
        });
        mTitleView = new TextView(getContext());
        mTitleView.setTag("title");
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleViewAction();
            }
        });
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(COLOR_TEXT);
        mTitleView.setTextSize(18);
        titleRow.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleRow.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout namesRow = new LinearLayout(getContext());
        namesRow.setOrientation(HORIZONTAL);
        LocalDate monday = new LocalDate(2024, 1, 1);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setTextColor(COLOR_TEXT_OTHER_MONTH);
            name.setText(monday.plusDays(i).toString("EEE", Locale.getDefault()));
            namesRow.addView(name, cellParams());
        }
        addView(namesRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mDaysLayout = new LinearLayout(getContext());
        mDaysLayout.setOrientation(VERTICAL);
        addView(mDaysLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView makeDayCell(final LocalDate day, LocalDate selected) {
        TextView cell = new TextView(getContext());
        cell.setTag(day);
        cell.setText(String.valueOf(day.getDayOfMonth()));
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        boolean flagged = mFlags.contains(day);
        boolean otherMonth = mManager.getState() == CalendarManager.State.MONTH
                && day.getMonthOfYear() != selected.getMonthOfYear();
        if (day.equals(selected)) {
            cell.setBackgroundColor(COLOR_SELECTED_BG);
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setBackgroundColor(flagged ? COLOR_FLAG_BG : COLOR_BG);
            cell.setTextColor(otherMonth ? COLOR_TEXT_OTHER_MONTH : COLOR_TEXT);
        }
        cell.setTypeface(null, flagged ? Typeface.BOLD : Typeface.NORMAL);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDay(day);
            }
        });
        return cell;
    }

    private void selectDay(LocalDate day) {
        LocalDate from = mManager.getFrom();
        if (!mManager.selectDay(day)) {
            return;
        }
        populateLayout();
        if (!from.equals(mManager.getFrom())) {
            getStartAndEnd();
        }
        if (mListener != null) {
            mListener.onDateSelected(day);
        }
    }

    private void flip(boolean forward) {
        if (mManager == null || !(forward ? mManager.next() : mManager.prev())) {
            return;
        }
        populateLayout();
        if (mFlipListener != null) {
            mFlipListener.onFlipped(mManager.getState(), mManager.getSelectedDay());
        }
        getStartAndEnd();
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }
}
