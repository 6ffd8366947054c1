/*
 * Lists all stored training records, newest first, and opens a record's detail screen when a row
 * is tapped. BaseListFragment calls reload on each resume; reload reads the whole table on a new
 * thread and hands the list back to the UI thread for the adapter.
 */
package cn.bravalin.insaits2.modules.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import cn.bravalin.insaits2.R;
import cn.bravalin.insaits2.common.ui.BaseListFragment;
import cn.bravalin.insaits2.db.TrainRecordDBHelper;
import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;
import cn.bravalin.insaits2.modules.history.ui.TrainRecordListAdapter;

/**
 * 历史记录：趋势，全部记录，最新的在前
 */
public class RecordFragment extends BaseListFragment {

    public static RecordFragment newInstance() {
        return new RecordFragment();
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_record;
    }

    @Override
    protected void makeAdapterInstance() {
        // Starts empty; the rows come from reload.
        mAdapter = new TrainRecordListAdapter(getActivity(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mAdapter has the raw BaseListAdapter type, so the item is cast back to
                // HistoryEntity.
                ResultActivity.redirectTo(getActivity(), (HistoryEntity) mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void reload() {
        super.reload();
        // Captured on the main thread and reused by the worker thread both to open the database
        // and to post back.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<HistoryEntity> list = TrainRecordDBHelper.getInstance(activity).queryAll();
                // replaceAll notifies the ListView, which has to happen on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.replaceAll(list);
                    }
                });
            }
        }).start();
    }
}
