/*
 * Pairs a day's status with its position; both are set only in the constructor.
 */
package com.brasatro.pay.bean;

/**
 * 一周七天的某一天是否签到
 */
public class WeekdayBean {
    int status;
    int pos;

    public WeekdayBean(int status, int pos) {
        this.status = status;
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public int getStatus() {
        return status;
    }
}
