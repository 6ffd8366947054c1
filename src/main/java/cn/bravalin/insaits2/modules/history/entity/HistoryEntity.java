/*
 * One training record as stored in the train_record table, made Parcelable so it can be passed to
 * another screen in an Intent. The Parcel constructor reads the fields in the order writeToParcel
 * writes them and feeds them to the main constructor, so the two must change together.
 */
package cn.bravalin.insaits2.modules.history.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条训练记录
 */
public class HistoryEntity implements Parcelable {
    protected long id;
    /**
     * 训练项目：0 颠球，1 踢球，2 踩球，3 拉球
     */
    protected int trainType;
    /**
     * 模式：0 为 30 s，1 为 60 s，2 为自由
     */
    protected int subType;
    /**
     * Touch count of the session; queryBestTimes takes its maximum.
     */
    protected int times;
    protected int durationTime;
    protected float frequency;
    protected int star;
    /**
     * Epoch milliseconds when the record was made; public, unlike the other fields, and read
     * directly by the list adapter and the calendar presenter.
     */
    public long createTime;

    public HistoryEntity(long id, int trainType, int subType, int times, int durationTime, float frequency,
                         int star, long createTime) {
        this.id = id;
        this.trainType = trainType;
        this.subType = subType;
        this.times = times;
        this.durationTime = durationTime;
        this.frequency = frequency;
        this.star = star;
        this.createTime = createTime;
    }

    protected HistoryEntity(Parcel in) {
        // Reads in writeToParcel's order: id, train type, sub type, times, duration, frequency,
        // star, create time; a mismatch would silently swap values.
        this(in.readLong(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readFloat(),
                in.readInt(), in.readLong());
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTrainType() {
        return trainType;
    }

    public int getSubType() {
        return subType;
    }

    public int getTimes() {
        return times;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public float getFrequency() {
        return frequency;
    }

    public int getStar() {
        return star;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(trainType);
        dest.writeInt(subType);
        dest.writeInt(times);
        dest.writeInt(durationTime);
        dest.writeFloat(frequency);
        dest.writeInt(star);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and getParcelableExtra use this to rebuild the record.
     */
    public static final Creator<HistoryEntity> CREATOR = new Creator<HistoryEntity>() {
        @Override
        public HistoryEntity createFromParcel(Parcel in) {
            return new HistoryEntity(in);
        }

        @Override
        public HistoryEntity[] newArray(int size) {
            return new HistoryEntity[size];
        }
    };
}
