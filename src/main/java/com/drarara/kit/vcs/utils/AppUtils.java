/*
 * Static helpers for the kit. They cover password hashing and RSA encryption, and storing the
 * config, user and voice settings through CacheTool under fixed keys. Beans are serialized with
 * EncodeUtils before they are written and deserialized when read. Other helpers compute overall
 * upload progress across several files, load local images through Glide with all caching turned
 * off, filter JSON arrays by their "visible" flag, and check the device brand.
 */
package com.drarara.kit.vcs.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.belsatra.repository.utils.EncodeUtils;
import com.belsatra.repository.utils.EncryptUtils;
import com.drarara.kit.common.bean.ConfigBean;
import com.drarara.kit.common.bean.FileBean;
import com.drarara.kit.common.tool.exception.YcSqlException;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.UserBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class AppUtils {





	/**
	 * 密码加密
	 *
	 * @param password
	 * @param md5Secret
	 * @return
	 */
	public static String encryptionPassword(String password, String md5Secret) {
		// A null or empty password gives "". Otherwise the result is the password's MD5 digest as
		// lowercase hex.
		if (TextUtils.isEmpty(password)) {
			return "";
		} else {
			return EncryptUtils.encryptMD5ToString(password).toLowerCase();
		}
	}

	/**
	 * 密码加密
	 *
	 * @param password
	 * @return
	 */
	public static String encryptionNewPassword(String password) {
		// Encrypts the UTF-8 bytes with RSAUtil.publicKey. Any exception is printed and the method
		// returns "", the same value it returns for empty input.
		String pwd = "";
		if (TextUtils.isEmpty(password)) {
			return pwd;
		} else {
			try {
				return RSAUtil.encrypt(password.getBytes("utf-8"), RSAUtil.publicKey);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pwd;
	}

	/**
	 * 保存配置信息
	 *
	 * @param configBean
	 */
	public static void saveConfig(ConfigBean configBean) {
		// A null bean is stored as an empty string, which replaces any earlier value under this
		// key.
		CacheTool.writeToCacheFile("CACHE_KEY_CONFIG",
				configBean == null ? "" : EncodeUtils.objToString(configBean));
	}

	/**
	 * 获取配置信息
	 *
	 * @return
	 */
	public static ConfigBean getConfigBean() {
		String configString = CacheTool.readFromCacheFile("CACHE_KEY_CONFIG");
		return (ConfigBean) EncodeUtils.stringToObj(configString);
	}

	/**
	 * 保存用户信息
	 *
	 * @param userBean
	 */
	public static void saveUserBean(UserBean userBean) {
		CacheTool.writeToCacheFile("CACHE_KEY_USERNAME",
				userBean == null ? "" : EncodeUtils.objToString(userBean));
	}


	/**
	 * 获取用户信息
	 *
	 * @return
	 */
	public static UserBean getUserBean() {
		String userBeanString = CacheTool.readFromCacheFile("CACHE_KEY_USERNAME");
		return (UserBean) EncodeUtils.stringToObj(userBeanString);
	}


	/**
	 * 是否只适用WiFi下上传视频
	 *
	 * @return
	 */
	public static boolean isNetworkToOnlyWifi() {
		return SwitchType.byNetworkToOnlyWifi();
	}

	/**
	 * 是否是小米,oppo,魅族 手机
	 *
	 * @return
	 */
	public static boolean isSpecialPhone() {
		// Matches on a lowercase substring, so a brand such as "Xiaomi" or "OPPO" counts.
		String brand = Build.BRAND.toLowerCase();
		return brand.contains("oppo") || brand.contains("xiaomi") || brand.contains("meizu");
	}


	/***
	 * 计算总的传输百分比
	 * @param fileBeanList
	 */
	public static double calcTransaction(List<FileBean> fileBeanList, String saveKey, long nowSize)
			throws YcSqlException {
		// Adds up the upload sizes and the on-disk sizes of all files and returns the uploaded
		// share as a percentage, capped at 100. The entry whose id equals saveKey has nowSize
		// stored into it. Example: A is 200 bytes with 50 uploaded; B is 300 bytes, matches
		// saveKey, and nowSize is 100. That gives 150 / 500 = 30.0.
		if (fileBeanList.size() == 0) return 0;
		double tempUploadSize = 0;
		double tempFileSize = 0;
		for (int i = 0; i < fileBeanList.size(); i++) {
			FileBean fileBean = fileBeanList.get(i);
			String path = fileBean.getFilePath();
			// An entry without a path adds neither its size nor its upload count.
			if (TextUtils.isEmpty(path)) continue;
			File file = new File(path);
			tempFileSize += file.length();
			long uploadSize;
			if (fileBean.getFileId().equals(saveKey)) {
				fileBean.setUploadSize(nowSize);
				uploadSize = fileBean.getUploadSize();
			} else {
				uploadSize = fileBean.getUploadSize() == null ? 0L : fileBean.getUploadSize();
			}
			tempUploadSize += uploadSize;
		}
		// Avoids dividing by zero when every listed file is missing or has length zero.
		if (tempFileSize <= 0) return 0;
		double transaction = (tempUploadSize / tempFileSize) * 100;
		return transaction >= 100 ? 100 : transaction;
	}


	/**
	 * Caching is off and the signature is the current time, so a file rewritten at the same path
	 * is decoded again on each call. The same drawable is used as placeholder and as error image.
	 */
	static public void displayImage(Activity context, String filePath, ImageView imageVieww) {
		Glide.with(context).load(Uri.fromFile(new File(filePath))).
				error(R.drawable.ic_no_video_vcs_kit_drarara).placeholder(R.drawable.ic_no_video_vcs_kit_drarara).
				diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).
				signature(new StringSignature(System.currentTimeMillis() + "")).into(imageVieww);
	}

	/**
	 * Same as above, but the error image comes from the caller and there is no placeholder.
	 */
	static public void displayImage(Activity context, String filePath, ImageView imageVieww, int res) {
		Glide.with(context).load(Uri.fromFile(new File(filePath))).error(res).
				diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).
				signature(new StringSignature(System.currentTimeMillis() + "")).into(imageVieww);
	}


	/**
	 * 去除visible=0
	 *
	 * @param jsonString
	 * @return
	 */
	public static String removeVisible(String jsonString) {
		// Keeps objects that have no "visible" key or whose "visible" is "1"; objects with any
		// other value, such as "0", are dropped. If parsing or filtering throws, the input string
		// is returned unchanged.
		try {
			JSONArray jsonArray = new JSONArray();
			JSONArray jsonArrayOld = JSON.parseArray(jsonString);
			for (int i = 0; i < jsonArrayOld.size(); i++) {
				JSONObject jsonObject = jsonArrayOld.getJSONObject(i);
				if (!jsonObject.containsKey("visible")) {
					jsonArray.add(jsonObject);
				} else if (jsonObject.getString("visible").equals("1")) {
					jsonArray.add(jsonObject);
				}
			}
			return jsonArray.toJSONString();
		} catch (Exception e) {
			return jsonString;
		}
	}

	public static void saveVoiceSpeed(String data){
		CacheTool.writeToCacheFile("CACHE_VOICE_SPEED",data);
	}
	public static String getVoiceSpeed(){
		// "6" is returned when no speed has been saved; getVoiceSpeaker likewise falls back to
		// "0".
		return CacheTool.readFromCacheFile("CACHE_VOICE_SPEED","6");
	}

	public static void saveVoiceSpeaker(String data){
		CacheTool.writeToCacheFile("CACHE_VOICE_SPEAKER",data);
	}
	public static String getVoiceSpeaker(){
		return CacheTool.readFromCacheFile("CACHE_VOICE_SPEAKER","0");
	}
}
