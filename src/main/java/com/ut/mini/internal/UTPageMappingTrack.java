/*
 * Buffers page mapping pairs and sends them as one custom analytics hit under event id 67701.
 * putPageMapping trims both strings, URL-encodes the key, stores the pair, and calls
 * sendPageMapping once 20 entries are held. The send builds the hit while holding the map's lock
 * and then clears the map.
 */
package com.ut.mini.internal;

import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;
import com.ut.mini.UTAnalytics;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class UTPageMappingTrack {
	private static UTPageMappingTrack mUTPageMappingTrack;
	/**
	 * Duplicate keys overwrite each other, so repeating a key does not move the buffer toward the
	 * 20-entry send.
	 */
	private Map<String,String> mUTPageMap = new Hashtable<String,String>();
	private static final String PAGEMAPPING_NAME = "PageMapping";
	private static final int PAGEMAPPING_EVENTID = 67701;
	private static final int MAX_LENGTH = 500;
	private static final int MAX_LINENUM = 20;	
	
	public static synchronized UTPageMappingTrack getInstance(){
		if(mUTPageMappingTrack == null){
			mUTPageMappingTrack = new UTPageMappingTrack();
		}
		return mUTPageMappingTrack;
	}
	
	//直接发送出去
	public void sendPageMapping(){
		synchronized (mUTPageMap) {
			if(mUTPageMap.size() > 0){
				UTOriginalCustomHitBuilder tracker = new UTOriginalCustomHitBuilder(PAGEMAPPING_NAME, PAGEMAPPING_EVENTID, null,null,null, mUTPageMap);
				UTAnalytics.getInstance().getDefaultTracker().send(tracker.build());
				//发送完毕以后清空
				mUTPageMap.clear();				
			}		
		}
	}
	
	//将映射关系存储起来 达到20行直接发送
	public void putPageMapping(String key, String value){
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
			return;
		}
		if(key.length() > MAX_LENGTH) {
			key = key.substring(0, MAX_LENGTH);
		}
		// Truncation comes first, so an encoded key may exceed 500 characters; if encoding throws,
		// the truncated raw key is stored.
		try{
			key = URLEncoder.encode(key,"UTF-8");
		}catch(Exception ex){
			Logger.d("", ex);
		}
		if(value.length() > MAX_LENGTH) {
			value = value.substring(0, MAX_LENGTH);
		}
		mUTPageMap.put(key, value);
		if(mUTPageMap.size() >= MAX_LINENUM){
			sendPageMapping();
		}
	}
	
}
