/*
 * Turns one annotation into the matching statistic field: the annotation type picks the field
 * class, and the annotation's a() and b() values go to that class's constructor. An annotation of
 * any other type gives null, so callers must check the result.
 */
package com.netease.nrtc.monitor.statistics.anno;

import java.lang.annotation.Annotation;

public class StatisticFieldFactory {
    // 工厂方法，用来创建具体的操作对象
    public static StatisticField<?> create(Annotation a) {
        if (a instanceof StatisticDefineInt) {
            StatisticDefineInt stat = (StatisticDefineInt)a;
            return new IntField(stat.a(), stat.b());
        } else if (a instanceof StatisticDefineBoolean) {
            StatisticDefineBoolean stat = (StatisticDefineBoolean)a;
            return new BooleanField(stat.a(), stat.b());
        } else if (a instanceof StatisticDefineLong) {
            StatisticDefineLong stat = (StatisticDefineLong)a;
            return new LongField2(stat.a(), stat.b());
        } else if (a instanceof StatisticDefineString) {
            StatisticDefineString stat = (StatisticDefineString)a;
            return new StringField(stat.a(), stat.b());
        } else if (a instanceof StatisticDefineFloat) {
            StatisticDefineFloat stat = (StatisticDefineFloat)a;
            return new FloatField(stat.a(), stat.b());
        } else if (a instanceof StatisticDefineInts) {
            StatisticDefineInts stat = (StatisticDefineInts)a;
            return new IntArrayField(stat.a(), stat.b());
        }
        return null;
    }
}
