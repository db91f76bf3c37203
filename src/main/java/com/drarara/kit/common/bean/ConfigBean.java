/*
 * Holds configuration values as a plain bean on Domain, with a getter and setter for every field
 * and no logic of its own. Most flags are strings whose codes differ by field, so callers compare
 * against the code each field uses. Two nested beans, CmsLocationBean and RemoteRecordBean, carry
 * grouped settings. Unset object fields stay null and primitive fields keep 0 or false.
 */
package com.drarara.kit.common.bean;

import com.belsatra.repository.bean.Domain;

/**
 * No constructor is declared, so a new instance starts with every field at its default value.
 */
public class ConfigBean extends Domain {
    //视频侧边栏是否展示监督员提示音开关按钮
    private boolean enableTipsVoice;
    //视频压缩时zip的密码
    private String zipPassword;
    //一个会话最多可以拍照的数量
    private int photoLimitCount;
    //是否加密
    private boolean encrypt;
    //cms的token
    private String cmsToken;
    /**
     * Nested bean held by reference; null until setCmsLocation is called.
     */
    private CmsLocationBean cmsLocation;
    //远程视频时录制大小
    private String frameSize;
    /**
     * Grouped settings in a RemoteRecordBean; check it for null before reading its fields.
     */
    private RemoteRecordBean remoteRecord;
    //可容忍的缴费逾期天数
    private String daysOverdue;
    //是否导入投保单：0不导入；1-导入
    private String isBq;
    //当岗人员是否跳过后续流程 ‘1’ 表示跳过；‘0’表示不跳过
    private String isSkip;
    //(视频录制过程中是否需要采集gps） 1-打开
    private String isNeedLocation;
    /**
     * Kept apart from address and the three coordinate strings below; the bean never derives one
     * from another.
     */
    private String location;
    //是否启用智能审核结果拦截：Y-启用；N-不启用
    private String isIntercept;
    private String address;
    //是否可编辑录制地址：Y-可编辑，N-不可编辑
    private String isDoubleAddress;
    //被保人
    private String insured;
    //投保人
    private String holder;
    //账号是否读取验证码正确：Y-正确，N-不正确
    private String isBankAccount;
    //性别年龄分析报告地址
    private String zsxhShareUrl;
    //是否进行投保人一致性校验:“Y”（需要校验） / “N”（不校验）
    private String policyHolderInAutoChange;
    /**
     * These three are string flags like the ones above, not booleans; they are null until set, so
     * a comparison such as "Y".equals(value) avoids a NullPointerException.
     */
    private String hasShowAction;
    private String aiFaceCanSkip;
    private String isTube;
    //证件展示均的是：A 只展示证件-号码 B 只展示证件类别 C证件类别 ，证件号码
    private String ctfShowType;
    //是否展示身份证 账号 银行卡  和 被保人||受益人||受益人姓名 字段
    private String checkCardInfo;
    //是否加时间水印和地点水印
    private String timeWaterMark;
    /**
     * Paired with timeWaterMark but set and read independently.
     */
    private String locationWaterMark;
    //当前坐标
    private String iAddress;
    //人员坐标
    private String pAddress;
    //客户地点
    private String aAddress;

    //拦截提示
    private String interceptTip;
    //拦截录音
    private String interceptRecord;
    //核对账户信息 为Y需要核对
    private String checkAccount;
    //开始录音录屏校验 为Y需要校验
    private String startLocalSign;
    /**
     * Primitive int, so it reads 0 when never set; no unit or range is enforced here.
     */
    private int minTime;
    /**
     * Boolean getter with the is prefix; the flag is false until set.
     */
    public boolean isEnableTipsVoice() {
        return enableTipsVoice;
    }

    public void setEnableTipsVoice(boolean enableTipsVoice) {
        this.enableTipsVoice = enableTipsVoice;
    }

    public String getZipPassword() {
        return zipPassword;
    }

    /**
     * Stored as given; no format or length check happens here.
     */
    public void setZipPassword(String zipPassword) {
        this.zipPassword = zipPassword;
    }

    public int getPhotoLimitCount() {
        return photoLimitCount;
    }

    /**
     * Accepts any int, including 0 or a negative value; no range check is made here.
     */
    public void setPhotoLimitCount(int photoLimitCount) {
        this.photoLimitCount = photoLimitCount;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getCmsToken() {
        return cmsToken;
    }

    public void setCmsToken(String cmsToken) {
        this.cmsToken = cmsToken;
    }

    public CmsLocationBean getCmsLocation() {
        return cmsLocation;
    }

    /**
     * Stores the reference itself, so later changes to that CmsLocationBean show through this
     * bean.
     */
    public void setCmsLocation(CmsLocationBean cmsLocation) {
        this.cmsLocation = cmsLocation;
    }

    public String getFrameSize() {
        return frameSize;
    }

    public void setFrameSize(String frameSize) {
        this.frameSize = frameSize;
    }

    public RemoteRecordBean getRemoteRecord() {
        return remoteRecord;
    }

    public void setRemoteRecord(RemoteRecordBean remoteRecord) {
        this.remoteRecord = remoteRecord;
    }

    public String getDaysOverdue() {
        return daysOverdue;
    }

    /**
     * The day count arrives as a String; arithmetic on it needs parsing and handling of null or
     * non-numeric text.
     */
    public void setDaysOverdue(String daysOverdue) {
        this.daysOverdue = daysOverdue;
    }

    public String getIsBq() {
        return isBq;
    }

    public void setIsBq(String isBq) {
        this.isBq = isBq;
    }

    public String getIsSkip() {
        return isSkip;
    }

    /**
     * isSkip uses "1" and "0" while isIntercept uses "Y" and "N"; keep each field's own codes when
     * setting them.
     */
    public void setIsSkip(String isSkip) {
        this.isSkip = isSkip;
    }

    public String getIsNeedLocation() {
        return isNeedLocation;
    }

    public void setIsNeedLocation(String isNeedLocation) {
        this.isNeedLocation = isNeedLocation;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIsIntercept() {
        return isIntercept;
    }

    public void setIsIntercept(String isIntercept) {
        this.isIntercept = isIntercept;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsDoubleAddress() {
        return isDoubleAddress;
    }

    public void setIsDoubleAddress(String isDoubleAddress) {
        this.isDoubleAddress = isDoubleAddress;
    }

    public String getInsured() {
        return insured;
    }

    public void setInsured(String insured) {
        this.insured = insured;
    }

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public String getIsBankAccount() {
        return isBankAccount;
    }

    public void setIsBankAccount(String isBankAccount) {
        this.isBankAccount = isBankAccount;
    }

    public String getZsxhShareUrl() {
        return zsxhShareUrl;
    }

    public void setZsxhShareUrl(String zsxhShareUrl) {
        this.zsxhShareUrl = zsxhShareUrl;
    }

    public String getPolicyHolderInAutoChange() {
        return policyHolderInAutoChange;
    }

    public void setPolicyHolderInAutoChange(String policyHolderInAutoChange) {
        this.policyHolderInAutoChange = policyHolderInAutoChange;
    }

    public String getHasShowAction() {
        return hasShowAction;
    }

    public void setHasShowAction(String hasShowAction) {
        this.hasShowAction = hasShowAction;
    }

    public String getAiFaceCanSkip() {
        return aiFaceCanSkip;
    }

    public void setAiFaceCanSkip(String aiFaceCanSkip) {
        this.aiFaceCanSkip = aiFaceCanSkip;
    }

    public String getIsTube() {
        return isTube;
    }

    public void setIsTube(String isTube) {
        this.isTube = isTube;
    }

    public String getCtfShowType() {
        return ctfShowType;
    }

    public void setCtfShowType(String ctfShowType) {
        this.ctfShowType = ctfShowType;
    }

    public String getCheckCardInfo() {
        return checkCardInfo;
    }

    public void setCheckCardInfo(String checkCardInfo) {
        this.checkCardInfo = checkCardInfo;
    }

    public String getTimeWaterMark() {
        return timeWaterMark;
    }

    public void setTimeWaterMark(String timeWaterMark) {
        this.timeWaterMark = timeWaterMark;
    }

    public String getLocationWaterMark() {
        return locationWaterMark;
    }

    public void setLocationWaterMark(String locationWaterMark) {
        this.locationWaterMark = locationWaterMark;
    }

    /**
     * The lowercase letter after get matches the field name, as in getpAddress and getiAddress, so
     * JavaBeans introspection derives the property aAddress; getAAddress would derive AAddress
     * instead.
     */
    public String getaAddress() {
        return aAddress;
    }

    public void setaAddress(String aAddress) {
        this.aAddress = aAddress;
    }

    public String getpAddress() {
        return pAddress;
    }

    public void setpAddress(String pAddress) {
        this.pAddress = pAddress;
    }
    public String getInterceptTip() {
        return interceptTip;
    }

    public void setInterceptTip(String interceptTip) {
        this.interceptTip = interceptTip;
    }

    public String getInterceptRecord() {
        return interceptRecord;
    }

    public void setInterceptRecord(String interceptRecord) {
        this.interceptRecord = interceptRecord;
    }

    public String getiAddress() {
        return iAddress;
    }

    public void setiAddress(String iAddress) {
        this.iAddress = iAddress;
    }

    public String getCheckAccount() {
        return checkAccount;
    }

    public void setCheckAccount(String checkAccount) {
        this.checkAccount = checkAccount;
    }

    public String getStartLocalSign() {
        return startLocalSign;
    }

    public void setStartLocalSign(String startLocalSign) {
        this.startLocalSign = startLocalSign;
    }

    public int getMinTime() {
        return minTime;
    }

    /**
     * No bound check; a negative value is stored unchanged.
     */
    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }
}
