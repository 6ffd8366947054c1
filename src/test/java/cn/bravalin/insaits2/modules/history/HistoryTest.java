/*
 * Robolectric tests for training history: saving and grading results, listing records newest
 * first, calendar marking and day selection, day-boundary queries, and the result screens. Each
 * test starts with an empty train_record table. Work done on background threads is awaited with
 * TestUtil.waitFor, while the main looper is advanced in fixed steps so animations and fragment
 * changes settle.
 */
package cn.bravalin.insaits2.modules.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.TestUtil;
import cn.bravalin.insaits2.db.TrainRecordDBHelper;
import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;
import cn.bravalin.insaits2.modules.history.presenter.CalendarPresenter;
import cn.bravalin.insaits2.modules.home.MainActivity;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapEntity;
import cn.bravalin.insaits2.modules.home.module.tiptap.entity.TiptapType;
import cn.bravalin.insaits2.modules.home.module.tiptap.fragment.TrainTiptapFragment;
import cn.bravalin.insaits2.modules.home.module.tiptap.fragment.TrainTiptapResultFragment;
import cn.bravalin.insaits2.modules.home.module.tiptap.helper.TiptapResultHelper;
import cn.bravalin.insaits2.modules.home.ui.TrainScoreItemLayout;
import cn.bravalin.insaits2.modules.home.ui.fragment.BaseTrainFragment;
import cn.bravalin.wicore.ble.core.BLEService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryTest {
    Context mCtx;
    /**
     * The database helper is shared by the whole app, so rows are deleted in setUp instead of
     * relying on a fresh file.
     */
    TrainRecordDBHelper mDb;

    @Before
    public void setUp() {
        // frames wait for the looper clock, else running view animations jump it ahead
        ShadowChoreographer.setPaused(true);
        mCtx = RuntimeEnvironment.getApplication();
        mDb = TrainRecordDBHelper.getInstance(mCtx);
        mDb.getWritableDatabase().delete("train_record", null, null);
    }

    /**
     * Advances the paused main looper by 50 ms, which runs pending fragment transactions and short
     * delays.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the value text inside a TrainScoreItemLayout found by its id.
     */
    static String score(View root, int id) {
        return text(root.findViewById(id), R.id.tv_train_score_value);
    }

    /**
     * Reads the resource id the ImageView's drawable was created from, so star and icon images can
     * be compared by id.
     */
    static int img(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Idles first so that a fragment switch that was just committed is in place before the lookup.
     */
    static Fragment content(Activity a) {
        idle();
        return ((MainActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The third constructor argument, 30, is the record's length in seconds; createTime is set
     * afterwards to control ordering.
     */
    void save(int type, int times, long createTime) {
        TiptapEntity e = new TiptapEntity(TiptapType.valueOf(type), times, 30);
        e.createTime = createTime;
        mDb.insert(e);
    }

    static long at(LocalDate day, int h, int m, int s, int ms) {
        return day.toLocalDateTime(new org.joda.time.LocalTime(h, m, s, ms)).toDate().getTime();
    }

    /**
     * Opens the history section through its menu item.
     */
    MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        content(a);
        a.findViewById(R.id.layout_menu_history).performClick();
        return a;
    }

    /**
     * Asserts that the last started activity is ResultActivity and builds it from that intent.
     */
    static Activity opened(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ResultActivity.class, i).setup().get();
    }

    @Test
    public void liveTiptapResult() throws Exception {
        // Earlier bests: 50 for type 0 and 90 for type 1. Only the type-0 value is compared with
        // the new result.
        save(0, 50, 1000);
        save(1, 90, 1000);
        MainActivity.redirectTo(mCtx, 2, 0, 28);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestUtil.waitFor(() -> act.findViewById(R.id.view_count_down).getVisibility() == View.GONE);
        BLEService.getInstance().getBleManager().receiveTouches(70);
        TestUtil.waitFor(() -> content(act) instanceof TrainTiptapResultFragment);
        View v = content(act).getView();
        assertEquals("0", text(v, R.id.tv_result_juggle_count));
        // 70 touches in 30 s gives 2.33, shown to one decimal as 2.3. The count starts at 0, which
        // shows the shown value climbs to its final number.
        TestUtil.waitFor(() -> text(v, R.id.tv_result_juggle_count).equals("70")
                && score(v, R.id.layout_juggle_result_frequency).equals("2.3")
                && score(v, R.id.layout_juggle_result_time).equals("30"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_result_grade).getVisibility());
        // 70 touches earns two stars, so the second star is filled and the third is blank.
        assertEquals(R.mipmap.ic_star, img(v, R.id.img_train_result_star2));
        assertEquals(R.mipmap.ic_star_blank, img(v, R.id.img_train_result_star3));
        List<HistoryEntity> all = mDb.queryAll();
        assertEquals(70, all.get(0).getTimes());
        assertEquals(2, all.get(0).getStar());
        // 70 beats the saved 50 of the same type, so the new-best tip is shown.
        assertEquals(mCtx.getString(R.string.tip_new_best), ShadowToast.getTextOfLatestToast());

        // Sharing sends the screenshot to a fixed package as a stream through the app's file
        // provider authority; the stream must be readable.
        v.findViewById(R.id.tv_result_share_btn).performClick();
        Intent send = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("cn.bravalin.insaits2.fileprovider", uri.getAuthority());
        assertTrue(mCtx.getContentResolver().openInputStream(uri).read() >= 0);

        // Retry restarts tiptap training of the same type and hides the top content while
        // training.
        v.findViewById(R.id.tv_result_retry_btn).performClick();
        assertEquals(0, ((TrainTiptapFragment) content(act)).getType());
        assertEquals(View.GONE, act.findViewById(R.id.view_top_content).getVisibility());

        // Closing a result shown outside a live run returns to the mode fragment the activity was
        // redirected to (type 2, sub_type 0), and the top content reappears after 400 ms.
        act.switchContentHide(TrainTiptapResultFragment.newInstance(new TiptapEntity(all.get(0))), null);
        content(act).getView().findViewById(R.id.img_close_btn).performClick();
        BaseTrainFragment mode = (BaseTrainFragment) content(act);
        assertEquals(2, mode.getTrainType());
        assertEquals(0, mode.getArguments().getInt("sub_type"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, act.findViewById(R.id.view_top_content).getVisibility());
    }

    @Test
    public void trendListsEveryRecordNewestFirst() throws Exception {
        // Rows are inserted out of time order (1000, 3000, 2000), so the expected 22, 33, 11
        // checks sorting by createTime, newest first, not insertion order.
        save(0, 11, 1000);
        save(2, 22, 3000);
        save(1, 33, 2000);
        MainActivity a = main();
        assertTrue(content(a) instanceof RecordFragment);
        ListView lv = a.findViewById(R.id.list_view);
        TestUtil.waitFor(() -> lv.getAdapter().getCount() == 3);
        int[] times = {22, 33, 11};
        for (int i = 0; i < 3; i++) {
            assertEquals(times[i], ((HistoryEntity) lv.getAdapter().getItem(i)).getTimes());
        }
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("33", text(opened(a).getWindow().getDecorView(), R.id.tv_result_juggle_count));
    }

    @Test
    public void calendarMarksDaysAndListsTheChosenDay() throws Exception {
        LocalDate today = LocalDate.now();
        // Joda's Monday is 1, so on a Monday the other day is tomorrow; either way it falls in the
        // week the calendar shows.
        LocalDate other = today.getDayOfWeek() == 1 ? today.plusDays(1) : today.minusDays(1);
        LocalDate lastWeek = today.minusWeeks(1);
        save(0, 41, at(today, 12, 0, 0, 0));
        save(1, 42, at(lastWeek, 0, 0, 0, 0));
        MainActivity a = main();
        a.findViewById(R.id.btn_history_calendar).performClick();
        assertTrue(content(a) instanceof CalendarFragment);
        View cal = a.findViewById(R.id.calendar_history_train);
        ListView lv = a.findViewById(R.id.list_view);
        View empty = a.findViewById(R.id.layout_train_record_empty);
        View bg = a.findViewById(R.id.calendar_select_bg);
        TestUtil.waitFor(() -> marked(cal, today) && lv.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertFalse(marked(cal, other));
        // Last week's cell is not in the current week view, so no view carries that tag.
        assertNull(cal.findViewWithTag(lastWeek));

        cal.findViewWithTag(other).performClick();
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lv.getVisibility());

        // Tapping the title shows an animated selection background; tapping the background hides
        // it again.
        cal.findViewWithTag("title").performClick();
        TestUtil.waitFor(() -> marked(cal, today));
        assertEquals(View.VISIBLE, bg.getVisibility());
        assertNotNull(bg.getAnimation());
        bg.performClick();
        assertEquals(View.GONE, bg.getVisibility());

        // The previous and next arrows are found by content description and move the view one week
        // at a time.
        click(cal, "previous");
        TestUtil.waitFor(() -> marked(cal, lastWeek));
        assertNull(cal.findViewWithTag(today));
        cal.findViewWithTag(lastWeek).performClick();
        TestUtil.waitFor(() -> lv.getVisibility() == View.VISIBLE);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("42", text(opened(a).getWindow().getDecorView(), R.id.tv_result_juggle_count));
        click(cal, "next");
        TestUtil.waitFor(() -> marked(cal, today));
    }

    /**
     * Clicks the first view whose content description matches.
     */
    static void click(View root, String description) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        out.get(0).performClick();
    }

    /**
     * A day counts as marked when its cell is drawn in bold.
     */
    static boolean marked(View cal, LocalDate day) {
        TextView cell = cal.findViewWithTag(day);
        return cell != null && cell.getTypeface() != null && cell.getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void resultActivityShowsARecordInDetail() {
        // Stored in local time, so the title shows "2024-03-05 07:08" whatever the zone.
        long time = new LocalDateTime(2024, 3, 5, 7, 8).toDate().getTime();
        save(2, 95, time);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ResultActivity.redirectTo(from, mDb.queryAll().get(0));
        Activity a = opened(from);
        View v = a.getWindow().getDecorView();
        assertEquals("2024-03-05 07:08", text(v, R.id.tv_titlebar_title));
        assertEquals(R.mipmap.ic_back, img(v, R.id.img_close_btn));
        assertEquals(View.GONE, v.findViewById(R.id.tv_result_retry_btn).getVisibility());
        assertEquals("95", text(v, R.id.tv_result_juggle_count));
        assertEquals("30", score(v, R.id.layout_juggle_result_time));
        // 95 touches over 30 s is 3.17, shown to one decimal as 3.2; 95 earns the third star.
        assertEquals("3.2", score(v, R.id.layout_juggle_result_frequency));
        assertEquals(R.mipmap.ic_star, img(v, R.id.img_train_result_star3));
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_result_grade).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_result_bottom_btns).getVisibility());
        v.findViewById(R.id.img_close_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void starGradeAndBestCheck() {
        // Each row is {touches, seconds, expected stars}: 28 in 30 s gives 0 stars, 29 gives 1, 60
        // gives 2 and 89 gives 3.
        int[][] cases = {{0, 0, 0}, {28, 30, 0}, {29, 30, 1}, {57, 30, 1}, {60, 30, 2}, {89, 30, 3}};
        for (int[] c : cases) {
            assertEquals(c[2], new TiptapEntity(TiptapType.FREE, c[0], c[1]).getStar());
        }
        // Bests are kept per type: 0 never counts, an equal 10 or a lower 9 does not, and the
        // first type-1 result does. The three true calls give the three toasts, and all six calls
        // save a row.
        assertFalse(best(0, 0));
        assertTrue(best(0, 10));
        assertFalse(best(0, 10));
        assertFalse(best(0, 9));
        assertTrue(best(1, 5));
        assertTrue(best(0, 11));
        idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(6, mDb.queryAll().size());
    }

    boolean best(int type, int times) {
        return TiptapResultHelper.saveAndCheckingPrefect(mCtx, new TiptapEntity(TiptapType.valueOf(type), times, 30));
    }

    @Test
    public void dayAndRangeQueriesKeepDayBoundaries() throws Exception {
        LocalDate d = new LocalDate(2024, 3, 10);
        // Four records sit on both sides of midnight at each end of the day, to the millisecond.
        save(0, 1, at(d.minusDays(1), 23, 59, 59, 999));
        save(0, 2, at(d, 0, 0, 0, 0));
        save(0, 3, at(d, 23, 59, 59, 999));
        save(0, 4, at(d.plusDays(1), 0, 0, 0, 0));
        List<Object> got = new ArrayList<>();
        CalendarPresenter p = new CalendarPresenter(new ICalendarView() {
            public void onShowFlags(List<Long> longs) {
                got.add(longs);
            }

            public void onShowRecorderList(List<HistoryEntity> list) {
                got.add(list);
            }
        });
        p.onDateSelectAction(new Date(at(d, 15, 0, 0, 0)));
        // The presenter answers asynchronously, so the test waits for each list to arrive.
        TestUtil.waitFor(() -> got.size() == 1);
        List<HistoryEntity> day = (List<HistoryEntity>) got.get(0);
        // Only the two records inside the day are returned, newest first: 23:59:59.999, then
        // 00:00.
        assertEquals(2, day.size());
        assertEquals(3, day.get(0).getTimes());
        assertEquals(2, day.get(1).getTimes());
        p.onGetFlagAction(at(d.minusDays(1), 18, 0, 0, 0), at(d, 6, 0, 0, 0));
        TestUtil.waitFor(() -> got.size() == 2);
        // The range runs from 18:00 on one day to 06:00 on the next, yet three records come back.
        // So it is widened to whole days: it takes the 23:59:59.999 record but not the following
        // midnight.
        assertEquals(3, ((List<?>) got.get(1)).size());
        assertFalse(((List<?>) got.get(1)).contains(at(d.plusDays(1), 0, 0, 0, 0)));
    }

    @Test
    public void scoreItemFormatsIntOrFloat() throws Exception {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.fragment_train_pullback_result, null);
        TrainScoreItemLayout i = v.findViewById(R.id.layout_juggle_result_time);
        TrainScoreItemLayout f = v.findViewById(R.id.layout_juggle_result_frequency);
        f.setFloat(true);
        i.setScoreValue(7.9f);
        f.setScoreValue(7.9f);
        // Integer mode truncates 7.9 to 7, while float mode keeps one decimal.
        assertEquals("7", score(v, R.id.layout_juggle_result_time));
        assertEquals("7.9", score(v, R.id.layout_juggle_result_frequency));
        assertEquals(mCtx.getString(R.string.unit_second), text(i, R.id.tv_train_unit_name));
        assertEquals(mCtx.getString(R.string.title_frequency), text(f, R.id.tv_train_score_type_name));
        i.setScoreValueAnim(3.5f);
        f.setScoreValueAnim(3.5f);
        // The animated values are reached only after the count-up runs, so the test waits for
        // them.
        TestUtil.waitFor(() -> score(v, R.id.layout_juggle_result_frequency).equals("3.5")
                && score(v, R.id.layout_juggle_result_time).equals("3"));
    }
}
