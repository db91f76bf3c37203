/*
 * Builds the string URLs the kit uses for its server API and for its web client pages. Most
 * methods append a fixed path to getBaseUrl(), which reads the base URL from the VcsParams held by
 * VCSKitManager and adds the "vcs/api/" prefix. Page links use getWebBaseUrl() instead, which only
 * makes sure the base ends with a slash. The base URL is read again on every call, so a new
 * VcsParams takes effect on the next URL built. Path arguments are joined into the URL as they are
 * given.
 */
package com.drarara.kit.vcs.utils;

import com.drarara.kit.vcs.bean.VcsParams;
import com.drarara.kit.vcs.manager.VCSKitManager;

public class API {

	/**
	 * Prefix placed between the server base URL and every API path built from getBaseUrl().
	 */
	private static final String base = "vcs/api/";
	/**
	 * Page links point at the web client's single index.html. Each link after this one adds a
	 * "#/..." fragment that picks the page to show.
	 */
	public String getContactUrl() {
		return getWebBaseUrl() + "vcs/resources/client/index.html";
	}
	public String getPreservationUrl() {
		return getWebBaseUrl() + "vcs/resources/client/index.html#/preservationPage";
	}
	public String getBankUrl() {
		return getWebBaseUrl() + "vcs/resources/client/index.html#/bankInsurance";
	}
	public String getUpdateContentUrl() {
		return getWebBaseUrl() + "vcs/resources/client/index.html#/updateDetails";
	}
	public String getWaitingTaskUrl() {
		return getWebBaseUrl() + "vcs/resources/client/index.html#/waitDeals";
	}

	private static API instance;

	/**
	 * Creates the shared instance on the first call. The null check sits inside the lock on
	 * API.class, so two threads calling at the same time still get one instance. The inner block
	 * takes the same monitor again.
	 */
	public static API getInstance() {
		synchronized (API.class) {
			if (null == instance) {
				synchronized (API.class) {
					instance = new API();
				}
			}
		}
		return instance;
	}


	/**
	 * Returns the server root with exactly one trailing slash added if it is missing. For example,
	 * base "a" becomes "a/", so getContactUrl gives "a/vcs/resources/client/index.html".
	 */
	private String getWebBaseUrl() {
		VcsParams vcsParams = VCSKitManager.getInstance().getVcsParams();
		if (vcsParams == null) {
			// System.exit ends the process here, so the return after it is only there to satisfy
			// the compiler.
			System.exit(0);
			return null;
		}
		String baseUrl=vcsParams.getBaseUrl();
		return baseUrl.endsWith("/") ? baseUrl: baseUrl + "/" ;
	}

	public String getBaseUrl() {
		VcsParams vcsParams = VCSKitManager.getInstance().getVcsParams();
		if (vcsParams == null) {
			System.exit(0);
			return null;
		}
		String baseUrl=vcsParams.getBaseUrl();
		// Handles both forms of the base URL: "a" and "a/" each give "a/vcs/api/".
		return baseUrl.endsWith("/") ? baseUrl + base : baseUrl + "/" + base;
	}

	public String config() {
		return getBaseUrl() + "client/config";
	}

	public String tips(){
		return getBaseUrl() + "tips/_get";
	}
	public String practiceTips(){
		return getBaseUrl() + "practice/get_tips";
	}
	public String cards(){
		return getBaseUrl() + "tips/get_object";
	}
	public String getUserDetail(){
		return getBaseUrl() + "tips/getInsuranceDetail";
	}

	public String transaction() {
		return getBaseUrl() + "transaction/_search/client";
	}

	/**
	 * The four segments are joined in the order app/userName/businessKey/id. A null argument
	 * becomes the text "null" in the path.
	 */
	public String clearSignInfo(String app,String userName,String businessKey,String id) {
		return getBaseUrl() + "tips/delete_sing_info_by_role/"+app+"/"+userName+"/"+businessKey+"/"+id;
	}

	public String getThinTank() {
		return getBaseUrl() + "think_tank/query_list";
	}

	public String checkReject(String businessKey){
		return getBaseUrl() + "transaction/is_rejected/"+businessKey;
	}
	public String checkBankCode(String policyCode){
		return getBaseUrl() + "prtBase/query_is_policyCode/"+policyCode;
	}

	public String getPushList(){
		return  getBaseUrl() +"message/query_list";
	}

	public String updatePushState(){
		return  getBaseUrl() +"message/update_state";
	}

	public String getPracticeCheckBusinessKeyUrl() {
		return getBaseUrl() + "practice/_checkUpload";
	}

	public String getCheckBusinessKeyUrl() {
		return getBaseUrl() + "transaction/_checkUpload";
	}

	public String uploadPracticeVideo() {
		return getBaseUrl() + "practice/save_record";
	}

	public String getFaceRecongnizeUrl() {
		return getBaseUrl() + "ibis/faceface";
	}
	public String insertOrUpdateCard(String account,String appId,String faceId) {
		return getBaseUrl() + "userCardFile/saveOrUpdateByAccount/"+account+"/"+appId+"/"+faceId;
	}

	public String getAddressByRoomId() {
		return getBaseUrl() + "rtc/getRtcConverseByroomId";
	}

	public String deleteCardByType(String account,String cardType) {
		return getBaseUrl() + "userCardFile/deleteByAccountOrType/"+account+"/"+cardType;
	}

	public String getMyBusinessBQData(){
		return  getBaseUrl() + "prtBase/query_bq_list";
	}
	public String getMyBusinessData(){
		return  getBaseUrl() + "prtBase/query_list";
	}
	public String getMyBusinessDataPractice(){
		return  getBaseUrl() + "practice/record_list";
	}


	public String getMyBusinessBQInfo(String businessKey,String id){
		return getBaseUrl() + "prtBase/query_bq_info/"+businessKey+"/"+id;
	}

	public String getMyBusinessInfo(String businessKey,String id){
		return getBaseUrl() + "prtBase/query_info/"+businessKey+"/"+id;
	}
	public String getMyBusinessPracticeInfo(String businessKey,String id){
		return getBaseUrl() + "practice/query_info/"+businessKey+"/"+id;
	}

	public String getMyBusinessRejectInfo(String businessKey){
		return getBaseUrl() + "prtBase/query_reject_info/"+businessKey;
	}

	public String getMyBusinessPracticeRejectInfo(String businessKey){
		return getBaseUrl() + "practice/query_reject_info/"+businessKey;
	}
	public String uploadMobileInfo(){
		return getBaseUrl() + "memory_usage/save_record";
	}

	public String uploadThinkTankCount(){
		return getBaseUrl() + "think_tank_count/save_record";
	}

	public String submitPersonLocationAndGetRTCInfo() {
		return getBaseUrl() + "rtc/getSecretKeyByApp";
	}

	/**
	 * Uses the URL the caller passes in, not the configured base, and adds no slash handling. A
	 * url that ends in "/" therefore produces "//object".
	 */
	public String uploadCard(String url,String object,String tag) {
		return url + "/object/upload/"+object+"/"+tag;
	}

	public String getUserCardState(){
		return getBaseUrl() + "edms/getUserEdmsFlag";
	}
	public String getUserCardInfo(){
		return getBaseUrl() + "edms/getCredentialsPic";
	}
	public String changeCardState(){
		return getBaseUrl() + "edms/addEDMSFlowRecord";
	}
	public String getUploadCardPermission(){
		return getBaseUrl() + "edms/getUploadPicStatus";
	}
	/**
	 * Fixed absolute addresses that do not depend on the configured base URL.
	 */
	public String getRemoteRecordDownloadUrl() {
		return "https://record.example/secret/liveUrl";
	}

	public String getTencentRemoteRecordSig(){
		return "https://record.example/secret/livePush";
	}

}
