/*
 * Declares enums that map the field names used in sync queries to fixed integer tags, each read
 * through getValue. Only TimetagRange offers a lookup from number back to constant.
 */
package com.netease.nimlib.biz.sync;

public interface SyncQueryFields {

    enum ActionTimeKey {
        /**
         * The constant name is used exactly as spelled, and its tag is 1.
         */
        actinTime(1);

        private final int value;

        ActionTimeKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum MsgFilterKey {
        /**
         * Tags start at 1 and are stored explicitly, so they differ from ordinal(): id has ordinal
         * 1 but tag 2.
         */
        type(1), id(2), msgTime(3);

        private final int value;

        MsgFilterKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum MsgTypeIdKey {
        type(1), id(2);

        private final int value;

        MsgTypeIdKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum MsgIdTimeKey {
        id(1), msgTime(2);

        private final int value;

        MsgIdTimeKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum TimetagRange {
        minTimetag(1), maxTimetag(2);

        private final int value;

        TimetagRange(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Does a linear scan over values() and returns null when nothing matches: 2 yields
         * maxTimetag, while 0 or 3 yield null, so callers must check for null.
         */
        public static TimetagRange getByValue(int value) {
            for (TimetagRange range : TimetagRange.values()) {
                if (range.value == value) {
                    return range;
                }
            }
            return null;
        }
    }
}
