package cn.bravalin.insaits2.modules.home.module.tiptap.entity;

import android.os.Parcel;

import cn.bravalin.insaits2.modules.history.entity.HistoryEntity;

/**
 * 踩球成绩
 */
public class TiptapEntity extends HistoryEntity {
    public static final int TRAIN_TYPE = 2;

    /**
     * A new result, made now: its frequency is times per second to one decimal, and its star follows
     * from that.
     */
    public TiptapEntity(TiptapType tiptapType, int times, int durationTime) {
        super(0, TRAIN_TYPE, tiptapType.getType(), times, durationTime,
                durationTime > 0 ? Math.round(times * 10f / durationTime) / 10f : 0, 0, System.currentTimeMillis());
        star = getStarByFrequency(frequency);
    }

    /**
     * A stored record shown as a tip tap result.
     */
    public TiptapEntity(HistoryEntity entity) {
        super(entity.getId(), TRAIN_TYPE, entity.getSubType(), entity.getTimes(), entity.getDurationTime(),
                entity.getFrequency(), entity.getStar(), entity.createTime);
    }

    protected TiptapEntity(Parcel in) {
        super(in);
    }

    public TiptapType getTiptapType() {
        return TiptapType.valueOf(subType);
    }

    /**
     * 星级：每秒 3 次以上 3 星，2 次以上 2 星，1 次以上 1 星
     */
    public static int getStarByFrequency(float frequency) {
        return frequency >= 3 ? 3 : frequency >= 2 ? 2 : frequency >= 1 ? 1 : 0;
    }

    public static final Creator<TiptapEntity> CREATOR = new Creator<TiptapEntity>() {
        @Override
        public TiptapEntity createFromParcel(Parcel in) {
            return new TiptapEntity(in);
        }

        @Override
        public TiptapEntity[] newArray(int size) {
            return new TiptapEntity[size];
        }
    };
}
