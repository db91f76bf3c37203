package com.drarara.kit.common.type;

import com.drarara.kit.common.tool.util.PublicConstant;

/**
 * Block size of the chunked upload by file size: below size MB a file is cut into blocks of
 * blockSize bytes (CommonUtils.getFileBlockSize); files of 1024 MB and more use _2048.
 */
public enum BlockSizeType {
    DEFAULT(512, PublicConstant.BLOCK_SIZE),
    _1024(1024, 1024 * 1024L),
    _2048(2048, 2048 * 1024L);

    BlockSizeType(double size, long blockSize) {
        this.size = size;
        this.blockSize = blockSize;
    }

    private double size;
    private long blockSize;

    public double getSize() {
        return size;
    }

    public long getBlockSize() {
        return blockSize;
    }
}
