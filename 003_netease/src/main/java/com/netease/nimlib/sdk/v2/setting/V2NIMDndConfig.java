/*
 * Holds an immutable do-not-disturb setting: an on flag, a show-detail flag, and a start and end
 * time each given as an hour and a minute. Callers build it through V2NIMDndConfigBuilder, which
 * takes the four time parts up front and the two flags optionally, with both flags defaulting to
 * false. Nothing checks the times at construction, so isValid must be called to confirm that each
 * part is in range.
 */
package com.netease.nimlib.sdk.v2.setting;

/**
 * 免打扰配置参数
 */
public class V2NIMDndConfig {

    /**
     * These are exclusive upper bounds used by isValid: hours must be 0 to 23 and minutes 0 to 59.
     */
    private final static int HOURS_IN_DAY = 24;

    private final static int MINUTES_IN_HOUR = 60;

    private final boolean showDetail;

    /**
     * 是否开启免打扰模式
     * <p>
     * true: 开启; false: 关闭.
     */
    private final boolean dndOn;

    /**
     * 免打扰开始时间（小时）。
     * <p>
     * 取值范围 0-23。
     */
    private final int fromH;

    /**
     * 免打扰开始时间（分钟）。取值范围 0-59。
     * <p>
     * 取值范围 0-59。
     */
    private final int fromM;

    /**
     * 免打扰结束时间（小时）。
     * <p>
     * 取值范围 0-23。
     */
    private final int toH;

    /**
     * 免打扰结束时间（分钟）。
     * <p>
     * 取值范围 0-59。
     */
    private final int toM;

    /**
     * This constructor is private, so it cannot be called from outside; it yields both flags false
     * and all time parts 0, which passes isValid.
     */
    private V2NIMDndConfig() {
        this(false, false, 0, 0, 0, 0);
    }

    private V2NIMDndConfig(boolean showDetail, boolean dndOn,
                           int fromH, int fromM, int toH, int toM) {
        this.showDetail = showDetail;
        this.dndOn = dndOn;
        this.fromH = fromH;
        this.fromM = fromM;
        this.toH = toH;
        this.toM = toM;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public boolean isDndOn() {
        return dndOn;
    }

    public int getFromH() {
        return fromH;
    }

    public int getFromM() {
        return fromM;
    }

    public int getToH() {
        return toH;
    }

    public int getToM() {
        return toM;
    }

    @Override
    public String toString() {
        return "V2NIMDndConfig{" +
                "showDetail=" + showDetail +
                ", dndOn=" + dndOn +
                ", fromH=" + fromH +
                ", fromM=" + fromM +
                ", toH=" + toH +
                ", toM=" + toM +
                '}';
    }

    /**
     * Each time part is checked only against its own range; start is never compared with end. A
     * start of 22:00 with an end of 07:30 passes, as does a start equal to the end. builder(24, 0,
     * 7, 30) fails at the first check because 24 is not below HOURS_IN_DAY. The two flags are not
     * checked.
     */
    public boolean isValid() {
        if (fromH < 0 || fromH >= HOURS_IN_DAY) {
            return false;
        }

        if (fromM < 0 || fromM >= MINUTES_IN_HOUR) {
            return false;
        }

        if (toH < 0 || toH >= HOURS_IN_DAY) {
            return false;
        }

        if (toM < 0 || toM >= MINUTES_IN_HOUR) {
            return false;
        }

        return true;
    }

    public final static class V2NIMDndConfigBuilder {

        private boolean showDetail;

        private boolean dndOn;

        private final int fromH;

        private final int fromM;

        private final int toH;

        private final int toM;

        private V2NIMDndConfigBuilder(int fromH, int fromM, int toH, int toM) {
            this.fromH = fromH;
            this.fromM = fromM;
            this.toH = toH;
            this.toM = toM;
        }

        public static V2NIMDndConfigBuilder builder(int fromH, int fromM, int toH, int toM) {
            return new V2NIMDndConfigBuilder(fromH, fromM, toH, toM);
        }

        public V2NIMDndConfigBuilder withShowDetail(boolean showDetail) {
            this.showDetail = showDetail;
            return this;
        }

        public V2NIMDndConfigBuilder withDndOn(boolean dndOn) {
            this.dndOn = dndOn;
            return this;
        }

        public V2NIMDndConfig build() {
            return new V2NIMDndConfig(showDetail, dndOn, fromH, fromM, toH, toM);
        }
    }
}
