// Stand-in for the maker's calendar widget, which cannot be had: only the members this app calls.
package cn.bravalin.collapsecalendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Holds the selected day, the shown state (a week or a month) and the selectable range.
 * Weeks start on Monday.
 */
public class CalendarManager {

    public enum State {WEEK, MONTH}

    private LocalDate mSelected;
    private State mState;
    private final LocalDate mMin;
    private final LocalDate mMax;

    public CalendarManager(LocalDate selected, State state, LocalDate min, LocalDate max) {
        mSelected = selected;
        mState = state;
        mMin = min;
        mMax = max;
    }

    public LocalDate getSelectedDay() {
        return mSelected;
    }

    public State getState() {
        return mState;
    }

    /** The first shown day: the Monday of the selected week, or of the month's first week. */
    public LocalDate getFrom() {
        LocalDate day = mState == State.WEEK ? mSelected : mSelected.withDayOfMonth(1);
        return day.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    /** The last shown day: the Sunday of the selected week, or of the month's last week. */
    public LocalDate getTo() {
        LocalDate day = mState == State.WEEK ? mSelected : mSelected.dayOfMonth().withMaximumValue();
        return day.withDayOfWeek(DateTimeConstants.SUNDAY);
    }

    public boolean isInRange(LocalDate date) {
        return (mMin == null || !date.isBefore(mMin)) && (mMax == null || !date.isAfter(mMax));
    }

    /** Selects the day if it is within min/max; returns whether it did. */
    public boolean selectDay(LocalDate date) {
        if (!isInRange(date)) {
            return false;
        }
        mSelected = date;
        return true;
    }

    /** Moves the selected day back a week or a month, not before min; returns whether it moved. */
    public boolean prev() {
        LocalDate date = mState == State.WEEK ? mSelected.minusWeeks(1) : mSelected.minusMonths(1);
        if (mMin != null && date.isBefore(mMin)) {
            date = mMin;
        }
        return move(date);
    }

    /** Moves the selected day on a week or a month, not after max; returns whether it moved. */
    public boolean next() {
        LocalDate date = mState == State.WEEK ? mSelected.plusWeeks(1) : mSelected.plusMonths(1);
        if (mMax != null && date.isAfter(mMax)) {
            date = mMax;
        }
        return move(date);
    }

    public void toggleView() {
        mState = mState == State.WEEK ? State.MONTH : State.WEEK;
    }

    private boolean move(LocalDate date) {
        if (date.equals(mSelected)) {
            return false;
        }
        mSelected = date;
        return true;
    }
}
