package cn.bravalin.insaits2.modules.history;

import java.util.List;

import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;

public interface ICalendarView {
    /**
     * @param longs the create times of the records in the asked range
     */
    void onShowFlags(List<Long> longs);

    void onShowRecorderList(List<HistoryEntity> historyEntities);
}
