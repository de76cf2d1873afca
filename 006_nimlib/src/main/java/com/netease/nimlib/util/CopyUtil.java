package com.netease.nimlib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies of serializable objects, so a copy handed to an observer shares nothing with the
 * SDK's own state.
 */
public final class CopyUtil {

    private CopyUtil() {
    }

    /**
     * A copy through Java serialization; null when the object, or something it holds, can't be
     * serialized.
     */
    public static Object deepCopy(Object object) {
        if (!(object instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
