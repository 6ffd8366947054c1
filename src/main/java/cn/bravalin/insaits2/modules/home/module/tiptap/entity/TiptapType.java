package cn.bravalin.insaits2.modules.home.module.tiptap.entity;

/**
 * 踩球模式
 */
public enum TiptapType {
    SECONDS_30(0), SECONDS_60(1), FREE(2);

    private final int mType;

    TiptapType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any type other than 1 or 2 is the 30 s mode, as on the mode page.
     */
    public static TiptapType valueOf(int type) {
        return type == 1 ? SECONDS_60 : type == 2 ? FREE : SECONDS_30;
    }
}
