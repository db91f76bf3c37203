/*
 * Splits a file into fixed-size blocks for chunked transfer. getFileBlockSize picks a block size
 * from the file's size in MB, using the BlockSizeType thresholds. getBlockCount turns the length
 * into a block count by ceiling division. getFileBlock copies one block into its own file, either
 * in a "block" directory beside the source or in BLOCK_DIR when that is non-empty. A block file
 * that already has content is returned as is, so asking again for the same index doesn't recopy
 * it.
 */
package com.drarara.kit.common.tool.util;

import android.text.TextUtils;

import com.belsatra.repository.utils.ConstUtils;
import com.belsatra.repository.utils.FileDES;
import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.IOUtils;
import com.drarara.kit.common.tool.exception.YcException;
import com.drarara.kit.common.tool.log.LogTool;
import com.drarara.kit.common.type.BlockSizeType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CommonUtils {
    /**
     * When non-empty, every block file goes into this single directory instead of a "block" folder
     * beside its source.
     */
    public static String BLOCK_DIR = "";

    public static long getFileBlockSize(long length) {
        final double fileSize = FileUtils.byte2Size(length, ConstUtils.MemoryUnit.MB);
        // Thresholds are checked in order: below DEFAULT's size, then below _1024's size, and
        // anything larger gets _2048's block size.
        if (fileSize < BlockSizeType.DEFAULT.getSize()) {
            return BlockSizeType.DEFAULT.getBlockSize();
        } else if (fileSize < BlockSizeType._1024.getSize()) {
            return BlockSizeType._1024.getBlockSize();
        }
        return BlockSizeType._2048.getBlockSize();
    }

    /**
     * 获取文件分片数目
     */
    public static long getBlockCount(String filePath) throws YcException {
        File file = new File(filePath);
        long length = file.length();
        long blockSize = getFileBlockSize(length);
        // Ceiling division: 1,048,577 bytes with a block size of 524,288 gives 1,048,576/524,288 +
        // 1 = 3 blocks. An empty file gives -1/524,288 = 0 (Java truncates toward zero), plus 1,
        // so one block.
        return (file.length() - 1) / blockSize + 1;
    }

    private static String makeBlockFile(File file, long index)
            throws YcException {
        if (null == file || !file.exists()) {
            throw new YcException("原文件不存在");
        }

        String absolutePath = file.getAbsolutePath();
        String saveDir = absolutePath.substring(0,
                absolutePath.lastIndexOf(File.separator));
        String fileName = file.getName();
        // A file name without a dot gets the index appended and no extension.
        int dotPos = fileName.lastIndexOf(".");
        // For example, "video.mp4" with index 2 becomes "video_2.mp4", and "data" becomes
        // "data_2".
        String indexOfFileName = dotPos < 0 ? fileName + "_" + index
                : fileName.substring(0, dotPos) + "_" + index
                + fileName.substring(dotPos, fileName.length());
        // For example, a source in "/sdcard/a" gets the save directory "/sdcard/a/block".
        saveDir = (saveDir.endsWith(File.separator) ? saveDir
                : (saveDir + File.separator)) + "block";

        if (!TextUtils.isEmpty(BLOCK_DIR)) {
            saveDir = BLOCK_DIR;
        }

        File saveFile = new File(saveDir);
        if (!saveFile.exists() || !saveFile.isDirectory()) {
            final boolean makeDirs = IOUtils.makeDirs(saveFile);
            LogTool.error("创建文件夹:[" + saveFile + "],状态：" + makeDirs);
        }

        return saveDir + File.separator + indexOfFileName;
    }

    /**
     * 替换文件头
     */
    public static boolean replaceFileHeader(String filePath, byte[] newHeader) {
        return FileDES.replaceFileHeader(filePath, newHeader);

    }

    /**
     * 获取分片文件
     */
    public static File getFileBlock(File file, long blockSize, long index)
            throws YcException {
        RandomAccessFile in = null;
        RandomAccessFile out = null;
        if (!file.exists()) {
            throw new YcException("原文件不存在");
        }

        String blockFilePath = makeBlockFile(file, index);
        File blockFile = new File(blockFilePath);
        long length = blockFile.length();
        // An existing non-empty block is returned without reading the source again. An empty one
        // falls through and is rewritten.
        if (blockFile.exists() && length > 0) {
            return blockFile;
        }

        try {
            blockFile.createNewFile();
        } catch (IOException e) {
            throw new YcException("创建分片文件失败,path:[" + blockFilePath + "]" + e.getMessage(), e);
        }

        if (!blockFile.exists()) {
            throw new YcException("分片文件不存在");
        }

        try {
            int start = 0;
            int bytesRead = 0;

            in = new RandomAccessFile(file, "r");
            out = new RandomAccessFile(blockFile, "rw");
            // The block's byte offset: index 3 with a block size of 524,288 starts at byte
            // 1,572,864.
            long pos = index * blockSize + start;
            in.seek(pos);
            byte[] byteBuffer = new byte[(int) blockSize];
            // A single read of up to blockSize bytes. The last block usually reads fewer, and
            // bytesRead limits what gets written. An index past the end makes read return -1, so
            // write throws and the error is wrapped as YcException.
            bytesRead = in.read(byteBuffer);
            out.write(byteBuffer, start, bytesRead);
            return blockFile;
        } catch (Exception e) {
            throw new YcException("保存分片文件失败:" + e.getMessage(), e);
        } finally {
            if (null != in) {
                IOUtils.close(in);
            }
            if (null != out) {
                IOUtils.close(out);
            }
        }
    }
}
