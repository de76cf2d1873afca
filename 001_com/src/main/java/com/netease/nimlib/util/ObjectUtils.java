/*
 * Small object helpers: lenient int parsing, deep copies made by Java serialization, and a
 * null-tolerant empty check for collections.
 */
package com.netease.nimlib.util;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

/**
 * 对象方法
 *
 */
public class ObjectUtils {

    private final static String TAG = "a";

    /**
     * Null, empty, non-numeric or out-of-range text gives 0. For example, "12a" and "2147483648"
     * both give 0, so a failure can't be told apart from a real zero.
     */
    public static int parseIntSafe(String num) {
        if (TextUtils.isEmpty(num)) {
            return 0;
        }

        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            // nothing
        }

        return 0;
    }

    /**
     * 深copy一个对象
     *
     * @param <T> 对象类型
     */
    public static <T> T deepClone(T origin) {
        if (origin == null) {
            return null;
        }

        // The copy is made by writing the whole object graph to a byte array and reading it back,
        // so every reachable object must be Serializable. Otherwise the error is logged and null
        // is returned.
        try {
            // 将对象写到流里
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(origin);

            // 从流里读出来
            ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
            ObjectInputStream oi = new ObjectInputStream(bi);
            return (T) (oi.readObject());
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("deepClone err , origin = ");
            builder.append(origin);
            builder.append(" , e = ");
            builder.append(e.getMessage());
            NimLog.error(TAG, builder.toString());
        }

        return null;
    }

    /**
     * 是否为空集合
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

}
