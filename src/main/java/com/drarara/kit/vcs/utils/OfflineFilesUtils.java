/*
 * Makes sure VoiceTextUtil.TEMP_DIR and the Seeta model folder exist, returning quietly if either
 * cannot be created, then copies the model file out of the APK assets only when the target file is
 * not already there, so repeated calls copy it just once.
 */
package com.drarara.kit.vcs.utils;

import android.content.res.AssetManager;

import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.FileUtils2;

public class OfflineFilesUtils {

    /**
     * 复制assets下离线资源文件到sdcard上
     *
     * @param assetManager
     */
    public static void initAssets(AssetManager assetManager) {
        //建立必要的文件夹
        if (!FileUtils.createOrExistsDir(VoiceTextUtil.TEMP_DIR)) {
            return;
        }
        if (!FileUtils.createOrExistsDir(PublicConstant.FACE_SEETA_MODEL_DIR)) {
            return;
        }
        //复制人脸离线模型到sdcard上
        if (!FileUtils.isFileExists(PublicConstant.FACE_SEETA_MODEL_FILE)) {
            FileUtils2.copyAssetToSDCard(assetManager, PublicConstant.FACE_SEETA_MODEL_FILE_NAME, PublicConstant.FACE_SEETA_MODEL_FILE);
        }
    }

}
