package com.drarara.kit.vcs.utils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.util.List;

/**
 * Password-protected zip archives (AES), through zip4j.
 */
public class ZipUtils {

    /**
     * Adds the files at paths, each under its own name, to the zip file (created if missing),
     * encrypted with the password.
     */
    public static void compressFiles(List<String> paths, File zip, String password) throws Exception {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        try (ZipFile zipFile = new ZipFile(zip, password.toCharArray())) {
            for (String path : paths) {
                zipFile.addFile(new File(path), parameters);
            }
        }
    }
}
