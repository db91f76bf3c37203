package com.belsatra.repository.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * URL encoding, and Serializable objects as text (Java serialisation in Base64) for the cache.
 */
public class EncodeUtils {

    /**
     * UTF-8 URL encoding.
     */
    public static String urlEncode(String input) {
        return com.blankj.utilcode.util.EncodeUtils.urlEncode(input);
    }

    /**
     * The object (which must be Serializable) as Base64 text.
     */
    public static String objToString(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.flush();
            return new String(Base64.encode(bytes.toByteArray()));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot serialise " + object, e);
        } finally {
            IOUtils.close(out);
        }
    }

    /**
     * The object written by objToString; null for empty text or text that holds no object.
     */
    public static Object stringToObj(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text)));
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            LogUtil.w("cached object unreadable", e);
            return null;
        } finally {
            IOUtils.close(in);
        }
    }
}
