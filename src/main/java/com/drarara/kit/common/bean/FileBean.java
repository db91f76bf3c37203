/*
 * Describes one file and its upload state as a plain bean on Domain: ids, timestamps, name, path,
 * size, MD5, poster path, type enums, video timing, a raw header byte array, upload progress and
 * several location and type strings. State is set either all at once through the 25-argument
 * constructor or field by field through setters, and read back through matching getters. Wrapper
 * types such as Long and Boolean mean unset values are null, not zero.
 */
package com.drarara.kit.common.bean;

import com.belsatra.repository.bean.Domain;
import com.drarara.kit.common.type.FileType;
import com.drarara.kit.common.type.UploadType;
import com.drarara.kit.common.type.VideoType;

import java.util.Date;

/**
 * Adds 25 fields to Domain and overrides only toString.
 */
public class FileBean extends Domain {

    private String fileId;

    /**
     * Links the file to a transaction by its id string only.
     */
    private String  transactionId;


    /**
     * Both Date fields keep the caller's mutable Date objects by reference; nothing here updates
     * updateTime automatically.
     */
    private Date createTime;

    private Date updateTime;

    /**
     * Stored separately from filePath; nothing here keeps the two consistent.
     */
    private String fileName;

    /**
     * 文件保存路径
     */
    private String filePath;

    /**
     * 文件大小
     */
    private Long fileSize;

    /**
     * 文件Md5
     */
    private String fileMd5;


    /**
     * 视频封面路径
     */
    private String posterPath;

    /**
     * 文件类型
     */
    private FileType fileType;

    /**
     * 视频总时长 -> 00:00:00
     */
    private String videoDuration;

    /**
     * 视频开始录制时间 -> 毫秒
     */
    private Long videoStartTime;

    /**
     * 上传服务器返回的视频开始录制时间
     */
    private Long remoteVideoStartTime;
    /**
     * 视频头信息
     */
    private byte[] fileHeader;

    /**
     * 上传进度
     */
    private Long uploadSize;

    /**
     * 文件上传类型
     */
    private UploadType uploadType;

    /**
     * 用户是否点击了提示音播放
     */
    private Boolean userClickPlayTipVoice;

    /**
     * The only field with a default, kept by the no-argument constructor; the full constructor
     * overwrites it, so passing null there leaves it null.
     */
    private VideoType videoType = VideoType.CAMERA;

    private String remoteRecordName;

    /**
     * Plain text, unlike the enum-typed fileType and videoType, so any string is accepted.
     */
    private String recordType;

    /**
     * Stored as text beside policyLocation and insuredLocation; no parsing or format check happens
     * here.
     */
    private String agentLocation;
    /**
     * 保单地址
     */
    private String policyLocation;

    /**
     * 被保人地址
     */
    private String insuredLocation;

    private String transactionType;

    /**
     * A String, not a Boolean, so callers compare against the code they stored; null when unset.
     */
    private String isPracticeVideo;

    /**
     * Assigns each argument to the field of the same name; argument order must match exactly,
     * since neighbouring parameters often share a type, such as several String and Long values,
     * and swapping two would still compile.
     */
    public FileBean(String fileId, String transactionId, Date createTime,
            Date updateTime, String fileName, String filePath, Long fileSize,
            String fileMd5, String posterPath, FileType fileType,
            String videoDuration, Long videoStartTime, Long remoteVideoStartTime,
            byte[] fileHeader, Long uploadSize, UploadType uploadType,
            Boolean userClickPlayTipVoice, VideoType videoType,
            String remoteRecordName, String recordType, String agentLocation,
            String policyLocation, String insuredLocation, String transactionType,
            String isPracticeVideo) {
        this.fileId = fileId;
        this.transactionId = transactionId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.posterPath = posterPath;
        this.fileType = fileType;
        this.videoDuration = videoDuration;
        this.videoStartTime = videoStartTime;
        this.remoteVideoStartTime = remoteVideoStartTime;
        this.fileHeader = fileHeader;
        this.uploadSize = uploadSize;
        this.uploadType = uploadType;
        this.userClickPlayTipVoice = userClickPlayTipVoice;
        this.videoType = videoType;
        this.remoteRecordName = remoteRecordName;
        this.recordType = recordType;
        this.agentLocation = agentLocation;
        this.policyLocation = policyLocation;
        this.insuredLocation = insuredLocation;
        this.transactionType = transactionType;
        this.isPracticeVideo = isPracticeVideo;
    }

    /**
     * Leaves every field null except videoType, which keeps its CAMERA default.
     */
    public FileBean() {
    }

    public Long getRemoteVideoStartTime() {
        return remoteVideoStartTime;
    }

    public void setRemoteVideoStartTime(Long remoteVideoStartTime) {
        this.remoteVideoStartTime = remoteVideoStartTime;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    /**
     * Returns the stored array itself, so writes to it change this bean's header; setFileHeader
     * likewise keeps the caller's array.
     */
    public byte[] getFileHeader() {
        return fileHeader;
    }

    public void setFileHeader(byte[] fileHeader) {
        this.fileHeader = fileHeader;
    }

    public Long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(Long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    /**
     * May return null; unboxing it to a long without a check throws NullPointerException.
     */
    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getRemoteRecordName() {
        return remoteRecordName;
    }

    public void setRemoteRecordName(String remoteRecordName) {
        this.remoteRecordName = remoteRecordName;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getAgentLocation() {
        return agentLocation;
    }

    public void setAgentLocation(String agentLocation) {
        this.agentLocation = agentLocation;
    }

    public String getPolicyLocation() {
        return policyLocation;
    }

    public void setPolicyLocation(String policyLocation) {
        this.policyLocation = policyLocation;
    }

    public String getInsuredLocation() {
        return insuredLocation;
    }

    public void setInsuredLocation(String insuredLocation) {
        this.insuredLocation = insuredLocation;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getIsPracticeVideo() {
        return isPracticeVideo;
    }

    public void setIsPracticeVideo(String isPracticeVideo) {
        this.isPracticeVideo = isPracticeVideo;
    }

    public UploadType getUploadType() {
        return uploadType;
    }

    public void setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * Null until progress is set; check both this and fileSize for null before comparing them.
     */
    public Long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(Long uploadSize) {
        this.uploadSize = uploadSize;
    }

    /**
     * Prints only fileId, transactionId and fileType; path, header bytes, times and locations are
     * left out of the output.
     */
    @Override
    public String toString(){
        return "FileBean{" +
                "fileId='" + fileId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", fileType=" + fileType +
                '}';
    }

    /**
     * Three states: true, false, or null until set; unboxing null throws NullPointerException.
     */
    public Boolean getUserClickPlayTipVoice() {
        return userClickPlayTipVoice;
    }

    public void setUserClickPlayTipVoice(Boolean userClickPlayTipVoice) {
        this.userClickPlayTipVoice = userClickPlayTipVoice;
    }
}
