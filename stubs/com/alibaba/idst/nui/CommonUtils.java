package com.alibaba.idst.nui;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Alibaba NUI's asset helper. The model folder is <files dir>/nui;
 * copyAssetsData copies into it the files of the app's asset folder "nui" (none in this app, as the
 * stand-in engine needs no model) and is true when the folder exists afterwards.
 */
public class CommonUtils {

    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "nui").getPath();
    }

    public static boolean copyAssetsData(Context context) {
        File folder = new File(getModelPath(context));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list("nui");
            for (String name : names == null ? new String[0] : names) {
                try (InputStream in = assets.open("nui/" + name);
                     OutputStream out = new FileOutputStream(new File(folder, name))) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
