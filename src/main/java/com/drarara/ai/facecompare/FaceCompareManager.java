/*
 * Holds the state of a three-step identity check (ID card reading, face capture, comparison) in
 * one process-wide instance. It stores the card's name, number and Base64 image, the captured face
 * as Base64, a recognizing flag, the current step and fixed Chinese prompts for each step. Callers
 * advance the flow with setCurrentStep using the STEP_ constants and fill or clear the data
 * themselves; the class does not enforce any order.
 */
package com.drarara.ai.facecompare;

public class FaceCompareManager {
    public static final int STEP_IDCARD = 1;
    public static final int STEP_FACE = 2;
    public static final int STEP_FACE_COMPARE = 3;

    private static FaceCompareManager INSTANCE;

    private String name;
    private String idcard;
    private String idCardBase64;
    private String faceBase64;

    private boolean recognizing;

    /**
     * 0 means no step has started yet; it lies outside the STEP_ values 1 to 3.
     */
    private int currentStep = 0;

    private FaceCompareManager(){

    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FaceCompareManager getInstance(){
        if (INSTANCE == null) INSTANCE = new FaceCompareManager();
        return INSTANCE;
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    public void setRecognizing(boolean recognizing) {
        this.recognizing = recognizing;
    }

    public void setIdcardInfo(String name,String idcard,String idCardBase64){
        this.name = name;
        this.idcard = idcard;
        this.idCardBase64 = idCardBase64;

    }

    public void clearIdcardInfo(){
        this.name = null;
        this.idcard = null;
        this.idCardBase64 = null;
    }

    public void setFaceInfo(String faceBase64){
        this.faceBase64 = faceBase64;
    }

    public void clearFaceInfo(){
        this.faceBase64 = null;
    }

    public void setCurrentStep(int currentStep){
        this.currentStep = currentStep;
    }

    public int getCurrentStep(){
        return currentStep;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIdCardBase64() {
        return idCardBase64;
    }

    public String getFaceBase64() {
        return faceBase64;
    }

    final String FIRST_STEP_INFO = "身份确认：第一步，识别身份证信息，请向镜头展示身份证。";
    final String SECOND_STEP_INFO = "身份确认：第二步，人脸采集，请被采集人面向镜头。";
    final String THIRD_STEP_INFO = "身份确认：第三步，图像分析比对中，请稍后。";

    /**
     * Each prompt getter returns its fixed text whatever currentStep holds.
     */
    public String getFaceCompareStepInfo(){
        return THIRD_STEP_INFO;
    }

    public String getFaceStepInfo(){
        return SECOND_STEP_INFO;
    }

    public String getIdcardStepInfo(){
        return FIRST_STEP_INFO;
    }
}
