/*
 * Stand-in for ImagePicker's com.lzy.imagepicker.bean.ImageItem (a Uri-based variant, not served by
 * Maven Central): one picked image, named by a file Uri. It travels in Intent extras as a
 * Serializable, the Uri written in its string form.
 */
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public transient Uri uri;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String text = (String) in.readObject();
        uri = text == null ? null : Uri.parse(text);
    }
}
