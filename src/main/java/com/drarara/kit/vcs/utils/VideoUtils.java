/*
 * Builds the app's storage paths under the external storage root plus /Android/data/<package>. It
 * also offers helpers for export files, thumbnail saving, free space, total RAM and reading a
 * file's leading bytes. packageName is read from VCSKitManager's context when the class is
 * initialised, so that context must exist before any member is used. The plain directory getters
 * only return paths, while getAttributeTemp, getTransactionZipFile and saveThumb also create their
 * folders.
 */
package com.drarara.kit.vcs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.IOUtils;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.vcs.manager.VCSKitManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class VideoUtils {
    public final static String IMAGE_IDCARD_FRONT_NAME = "idcard_up.jpg";//身份证正面
    public final static String IMAGE_IDCARD_BACK_NAME = "idcard_down.jpg";//身份证反面
    public final static String IMAGE_BUSINESS_NAME = "acquisitionCardSecond.jpg";//银行卡正面
    public final static String IMAGE_WORKCARD_NAME = "workcard.jpg";//工作证
    public static String compressedFilepath = "";//压缩文件保存路径

    private static String packageName = VCSKitManager.getInstance().getContext().getPackageName();

    public static String getUUID() {
        // The 36-character UUID form loses its four hyphens, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");// 产生唯一的系列号
    }

    public static String parseToLong(String time) {
        // Integer division truncates, so "1699999" becomes "1699". A null or non-numeric input
        // throws NumberFormatException.
        return String.valueOf(Long.valueOf(time) / 1000);
    }

    /**
     * 得到SDCard路径
     *
     * @return
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }

        if (sdDir == null) {
            // With storage unmounted, getBasePath then starts with "/Android/data/", a path at the
            // filesystem root.
            return "";
        } else {
            return sdDir.getAbsolutePath();
        }
    }

    /**
     * 获取数据根目录
     *
     * @return
     */
    private static String getBasePath() {
        return getSDPath() + "/Android/data/" + packageName;
    }

    /**
     * 获取update apk 下载路径
     *
     * @return
     */
    public static String getUpdateDownloadDir() {
        return getBasePath() + "/.update/apk";
    }

    /**
     * 获取update apk 下载文件名
     *
     * @return
     */
    public static String getUpdateDownloadFileName(int versionCode) {
        return "master-version-" + versionCode + ".apk";
    }

    /**
     * 获取交易拦截文件夹
     *
     * @return
     */
    public static String getBlockDir() {
        return getBasePath() + "/block";
    }

    /**
     * 获取视频目录
     *
     * @return
     */
    public static String getVideoDir() {
        return getBasePath() + "/.video";
    }

    /**
     * 获取pdf目录
     *
     * @return
     */
    public static String getPdfDir() {
        // Unlike the other directory getters this one ends with a slash, so callers append a bare
        // file name.
        return getBasePath() + "/.pdf/";
    }

    /**
     * 获取SD卡 存放身份证正反面
     *
     * @return
     */
    public static String getCardDir() {
        // Needs VCSKitManager to hold a user bean. getAccount() becomes its own subfolder, giving
        // .../card/<account>/.
        return getBasePath() + "/card/" + VCSKitManager.getInstance().getUserBean().getAccount() + "/";

    }

    /**
     * 获取视频缩略图文件夹
     *
     * @return
     */
    private static String getVideoThumb() {
        return getVideoDir() + "/.thumb";
    }

    /**
     * 获取导出临时文件夹
     *
     * @return
     */
    private static String getExportTemp() {
        return getBasePath() + "/temp";
    }

    /**
     * 获取导出数据压缩包文件夹
     *
     * @return
     */
    public static String getExportZip() {
        return getBasePath() + "/zip";
    }

    /**
     * 获取导出属性文件
     *
     * @return
     */
    public static File getAttributeTemp() {
        String dirPath = getExportTemp();
        // Returns null if the temp folder cannot be made, so callers must check before writing.
        if (!FileUtils.createOrExistsDir(dirPath)) {
            return null;
        }

        // The name is fixed, so every export reuses the one transaction.txt in the temp folder.
        File file = new File(dirPath + File.separator + "transaction.txt");
        if (!FileUtils.createOrExistsFile(file)) {
            return null;
        }

        return file;
    }

    /**
     * 获取压缩包文件路径
     *
     * @param zipName
     * @return
     */
    public static String getTransactionZipFile(String zipName) {
        String dirPath = getExportZip();
        dirPath = dirPath + File.separator;

        File file = new File(dirPath);
        // Only the path is built here; the zip itself is not created. With zipName "a.zip" the
        // result is getExportZip() + "/a.zip", or null if the folder cannot be made.
        String zipPath = dirPath + zipName;

        if (!FileUtils.createOrExistsDir(file)) {
            return null;
        } else {
            return zipPath;
        }
    }

    /**
     * 写入交易属性
     *
     * @param strings
     * @param file
     * @return
     */
    public static boolean writeTransactionFile(String strings, File file) {
        // Starts true and becomes false only when an IOException is thrown.
        boolean result = true;

        FileWriter fwriter = null;
        try {
            // Replaces the file contents. The writer is closed even if append throws.
            fwriter = new FileWriter(file);
            fwriter.append(strings);
            fwriter.close();
        } catch (IOException e) {
            result = false;
        } finally {
            IOUtils.close(fwriter);
        }

        return result;
    }

    /**
     * 保存截图为图片
     *
     * @param thumb
     * @param id
     * @return
     */
    public static String saveThumb(Bitmap thumb, String id) throws YcException {
        String thumbPath = getVideoThumb();

        // 创建文件夹
        File filePath = new File(thumbPath);
        // A plain file sitting at the folder path also counts as missing. A failed creation throws
        // before any file is opened.
        if (!filePath.exists() || !filePath.isDirectory()) {
            if (!IOUtils.makeDirs(filePath)) {
                throw new YcException("缩略图文件夹创建失败");
            }
        }

        String thumbId = id;
        // An id of "123" becomes "123.jpg", while "123.jpg" is kept as is. A null id throws
        // NullPointerException here.
        if (!thumbId.endsWith(".jpg")) {
            thumbId += ".jpg";
        }

        File f = new File(thumbPath, thumbId);
        // Removes an earlier thumbnail with the same id so the new image replaces it.
        FileUtils.deleteFile(f);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Quality 90 on Bitmap.compress's 0–100 scale.
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any failure while writing is reported as YcException with a fixed message.
            throw new YcException("Bitmap 保存图片异常");
        } finally {
            IOUtils.close(out);
        }

        return f.getAbsolutePath();
    }

    /**
     * M为单位
     *
     * @return
     */
    public static long getSDSizeM() {
        long size = getSDFreeSize();
        // Integer division truncates: 1610612736 bytes gives 1536, and anything under 1 MiB gives
        // 0.
        return size / 1024 / 1024;
    }

    public static int getTotalMemoryG(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] arrayOfString;
        long initial_memory = 0;
        int i = 0;
        FileReader localFileReader = null;
        try {
            localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // The first line is expected to look like "MemTotal:  3823456 kB".
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            // Splitting on runs of whitespace gives ["MemTotal:", "3823456", "kB"], so index 1
            // holds kilobytes. The next step divides by 1024² and rounds up: 3823456 / 1048576 ≈
            // 3.65, which becomes 4.
            arrayOfString = firstLine.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(firstLine, num + "\t");
            }

            // 系统总内存，单位是KB，向上取整转换为G
            initial_memory = (long) Math.ceil(Integer.valueOf(arrayOfString[1]).intValue() * 1.0 / Math.pow(1024, 2));

            localBufferedReader.close();
            i = (int) initial_memory;
        } catch (IOException e) {
        } finally {
            IOUtils.close(localFileReader);
        }

        // Stays 0 if the file cannot be read. Only IOException is caught.
        return i;
    }

    /**
     * 获取SD卡可用空间 单位：字节
     *
     * @return
     */
    public static long getSDFreeSize() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());

            // Both values go into long variables before the multiply, so 4096 * 1000000 =
            // 4096000000 bytes does not overflow int.
            long block_Size = sf.getBlockSize();
            long available_Blocks = sf.getAvailableBlocks();
            return block_Size * available_Blocks;

        } else {
            // Returns 0 when external storage is not mounted, so getSDSizeM then also gives 0.
            return 0;
        }
    }

    public static byte[] inputStream2ByteArray(String filePath) {

        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // Only the file's leading bytes are returned; see toByteArray.
            return toByteArray(in);
        } catch (FileNotFoundException e) {
            // A missing file gives null rather than an empty array.
            return null;
        } finally {
            IOUtils.close(in);
        }
    }

    // 只读取一次缓存大小的数据
    private static byte[] toByteArray(InputStream in) {
        ByteArrayOutputStream out = null;
        out = new ByteArrayOutputStream();
        // A single read into this 6-byte buffer means the result holds at most 6 bytes, and fewer
        // if read returns less. An empty file gives an empty array.
        byte[] buffer = new byte[6];// 创建缓存大小
        try {
            int lenth = in.read(buffer);
            if (lenth != -1) {
                out.write(buffer, 0, lenth);
            }
        } catch (IOException e) {
            // An IOException returns null; the stream passed in is left for the caller to close.
            return null;
        } finally {
            IOUtils.close(out);
        }

        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
        // finally block.
        return out.toByteArray();
    }

    public static void fileVideoEncrypt(String id) throws YcException {

    }

}
