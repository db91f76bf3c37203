/*
 * Copies the bundled speech data files and the face detector model from the app's assets to the
 * file paths named in VoiceTextUtil and PublicConstant, so the engines can load them from storage.
 * Each file is copied only when it does not already exist at its target path. Calling this again
 * therefore copies only what is missing and leaves existing files untouched.
 */
package com.drarara.kit.vcs.utils;

import android.content.res.AssetManager;

import com.belsatra.repository.utils.FileUtils;
import com.belsatra.repository.utils.FileUtils2;

/**
 * Describe:初始化语音离线文件辅助类
 */

public class BaiduVoiceOfflineFilesUtils {
    /**
     * 初始化Assets文件
     */
    public static void initAssets(AssetManager assetManager) {
        // If the speech directory cannot be created, the method returns before copying anything,
        // including the face model.
        if (!FileUtils.createOrExistsDir(VoiceTextUtil.TEMP_DIR)){
            return;
        }
        if (!FileUtils.isFileExists(VoiceTextUtil.TEXT_FILENAME)) {
            FileUtils2.copyAssetToSDCard(assetManager,
                    "bd_etts_text.dat", VoiceTextUtil.TEXT_FILENAME);
        }
        if (!FileUtils.isFileExists(VoiceTextUtil.MODEL_FILENAME_AS)) {
            FileUtils2.copyAssetToSDCard(assetManager,
                    "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat",
                    VoiceTextUtil.MODEL_FILENAME_AS);
        }
        if (!FileUtils.isFileExists(VoiceTextUtil.MODEL_FILENAME_F7)) {
            FileUtils2.copyAssetToSDCard(assetManager,
                    "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat",
                    VoiceTextUtil.MODEL_FILENAME_F7);
        }
        if (!FileUtils.isFileExists(VoiceTextUtil.MODEL_FILENAME_M15)) {
            FileUtils2.copyAssetToSDCard(assetManager,
                    "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat",
                    VoiceTextUtil.MODEL_FILENAME_M15);
        }
        if (!FileUtils.isFileExists(VoiceTextUtil.MODEL_FILENAME_YYJW)) {
            FileUtils2.copyAssetToSDCard(assetManager,
                    "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat",
                    VoiceTextUtil.MODEL_FILENAME_YYJW);
        }

        if (!FileUtils.isFileExists(VoiceTextUtil.MODEL_FILENAME_BAIDU_SPEECH)) {
            FileUtils2.copyAssetToSDCard(assetManager,
                    "baidu_speech_grammar.bsg",
                    VoiceTextUtil.MODEL_FILENAME_BAIDU_SPEECH);
        }

        // The face model has its own directory. A failure here skips only the face model file,
        // because the speech files were already handled above.
        if (!FileUtils.createOrExistsDir(PublicConstant.FACE_SEETA_MODEL_DIR)) {
            return;
        }
        if (!FileUtils.isFileExists(PublicConstant.FACE_SEETA_MODEL_FILE)) {
            FileUtils2.copyAssetToSDCard(assetManager, "SeetaFaceDetector2.0.ats", PublicConstant.FACE_SEETA_MODEL_FILE);
        }
    }

}
