/*
 * Turns a serializable object graph into Base64 text using Java serialization and back, and keeps
 * that text in SharedPreferences. Callers pair serialize with saveObject and getObject with
 * deSerialization. The same key names both the preferences file and the entry inside it.
 */
package com.peltavo.ihv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象的序列化保存：对象序列化为Base64字符串，存入以key命名的SharedPreferences文件的key项
 */
public class JdryPersistence {
    public static String serialize(Object obj) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(obj);
        // Closing before toByteArray flushes any bytes the object stream still buffers into the
        // array.
        objectOutputStream.close();
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Any Base64, stream or class-resolution failure propagates as an exception; the caller casts
     * the returned object back to its own type.
     */
    public static Object deSerialization(String str) throws Exception {
        ObjectInputStream objectInputStream = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
        Object obj = objectInputStream.readObject();
        objectInputStream.close();
        return obj;
    }

    /**
     * mode是调用方的标志（SystemConstant中的*_FLAG），文件一律以MODE_PRIVATE打开：
     * 其他模式在新系统上会抛出SecurityException
     */
    public static void saveObject(Context context, String value, String key, int mode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a getObject that follows sees the new
        // value.
        editor.commit();
    }

    /**
     * 没有保存过时返回null
     */
    public static String getObject(Context context, String key, int mode) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
    }
}
