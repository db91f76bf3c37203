/*
 * Drives a scripted recording screen. Each second-level tip's text is split into chunks of at most
 * voiceCount characters, which mVoiceTextUtil speaks one after another. When the last chunk
 * finishes, the tip's AI action type decides which recognizer (ID card OCR, voice, hand detection)
 * starts. voiceInit must run before playAudioCheck so that voiceList, voiceIndex and
 * currentPosition describe the current childTipsBean, and nextSecond does stop, init and play in
 * that order. Speech callbacks map the synthesizer's progress back to character offsets in the
 * full text for highlighting and auto-scroll through mHandler, and nextStepVoicePlayCheck gates
 * moving on while speech is unfinished or a document display failed.
 */
package com.drarara.kit.vcs.modular.main.view.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.belsatra.repository.widget.BaseDialog;
import com.drarara.kit.vcs.R;
import com.drarara.kit.vcs.bean.ChildTipsBean;
import com.drarara.kit.vcs.bean.TipBean;
import com.drarara.kit.vcs.bean.TransactionTipsBean;
import com.drarara.kit.vcs.bean.VoiceBean;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.BaseActivity;
import com.drarara.kit.vcs.type.PlayType;
import com.drarara.kit.vcs.utils.UIHelper;
import com.drarara.kit.vcs.utils.VoiceTextUtil;
import com.drarara.kit.vcs.widget.CustomScrollView;
import com.drarara.kit.vcs.widget.MiddleView;
import com.drarara.reocrd.AIUtils;
import java.util.ArrayList;
import java.util.List;

public class VideoCaptureActivity extends BaseActivity implements Handler.Callback {

    /**
     * Static, so the flag is shared by every instance and outlives the activity; it gates the
     * ID-card and modify-person recognition branches after speech ends.
     */
    public static boolean localRecord;//是否是本地录制

    private TextView textTopTitle;
    private TextView textSubTitle;
    private ImageView btnHorn;
    private MiddleView textSecondTipContent;
    private ScrollView scrollView;
    private CustomScrollView cardView;
    /**
     * Must be true, as well as isRecord, before playAudioCheck will speak anything.
     */
    private boolean isTopRecord;

    //模块
    private Handler mHandler;//公用Handler
    private VoiceTextUtil mVoiceTextUtil;
    private AIUtils mAIUtils;

    //第二级菜单
    private List<ChildTipsBean> secondList;
    /**
     * Index into secondList of the tip shown; nextSecond only moves it while it is below
     * secondSize - 1, so it never passes the last item.
     */
    private int secondIndex;
    private int secondSize;

    // 第三级菜单
    private List<TransactionTipsBean> tipsBeanList;
    /**
     * Its getTipsList() is indexed with secondIndex to record per-tip voiceFinish: 1 when speech
     * ends, 0 when the user skips mid-speech.
     */
    private TransactionTipsBean currentTip;
    private ChildTipsBean childTipsBean;
    /**
     * Character offset in the full tip text where the next chunk starts; addVoiceListContent
     * advances it, and voiceInit, onSpeechFinish and onError reset it to 0.
     */
    private int currentPosition = 0;// 当前播放位置
    /**
     * When false, playAudioCheck returns silently and no hand detection is started after speech.
     */
    private boolean enableVoiceSpeak = true;

    // 显示新的insuredIdCard视图
    private boolean showNewIdCardTip = false;
    // 显示代理人视图
    private boolean showAgentCardTip = false;

    private BaseDialog dialog;

    private TextView textHintAIType;
    private TextView textHintAIHint;
    private LinearLayout linearHint;

    /**
     * Scratch accumulator for mergeTip; voiceInit reads element 0 and clears it after every call,
     * so it holds at most one entry between calls.
     */
    List<TipBean> tipList = new ArrayList<>();

    private String newInsuredName;
    private String newInsuredIdCard;
    private String insuredFrontStr;
    private String insuredReverseStr;
    private String newPolicyName;
    private String newPolicyIdCard;
    private String policyFrontStr;
    private String policyReverseStr;

    /**
     * Together with pdfCount, decides whether nextStepVoicePlayCheck shows the retry dialog
     * instead of moving on; both are reset once the check passes.
     */
    private boolean pdfShowFailed = false;
    private int pdfCount = 0;

    /**
     * COMPLETE means no chunk is in progress, so playAudio speaks the next one; PLAYBACK means a
     * chunk is speaking or paused.
     */
    private PlayType playType = PlayType.COMPLETE;

    private boolean bUserClickPlayTipVoice = false;//表示用户是否主动播放声音，在没有开始播放之前，这个值为false

    /**
     * 分段后的语音内容
     **/
    private List<VoiceBean> voiceList = new ArrayList<>();

    /**
     * 语音播放，当前播放的下标,0代表当前没有语音在播放
     **/
    private int voiceIndex = 0;

    /**
     * 截取语音的长度，作为每次播放一句话的长度,当前设置为一次播放500个字
     **/
    private int voiceCount = 500;

    /**
     * 已选择的手
     **/
    private String mChoosedHand;

    /**
     * playAudioCheck refuses to speak until this is true.
     */
    private boolean isRecord = false;// 是否开始录制

    /**
     * 当前是否在识别
     **/
    private boolean recognizing = false;

    /**
     * 手势检测是否已成功
     **/
    private boolean bHandDetectionSuccess;

    /**
     * Detaches the listener before destroying the synthesizer so no callback reaches this activity
     * afterwards, and clears the manager's shared reference; nulling the field turns every later
     * guarded call (pause, resume, playAudioCheck) into a no-op.
     */
    public void releaseVoiceTextUtil(){
        if(mVoiceTextUtil==null)
            return;
        mVoiceTextUtil.setSpeechSynthesizerListener(null);
        VCSKitManager.getInstance().setVoiceTextUtil(null);
        mVoiceTextUtil.speackDestroy();
        mVoiceTextUtil = null;
    }

    /**
     * No-op when the util is released or getSpeackState reports false.
     */
    public void pauseVoiceTextUtil(){
        if(mVoiceTextUtil==null)
            return;
        if (mVoiceTextUtil.getSpeackState()) {// 语音播放状态
            mVoiceTextUtil.speackPause();
        }
    }

    /**
     * Acts under the same getSpeackState guard as pauseVoiceTextUtil.
     */
    public void resumeVoiceTextUtil(){
        if(mVoiceTextUtil==null)
            return;
        if (mVoiceTextUtil.getSpeackState()) {// 语音播放状态
            mVoiceTextUtil.speackResume();
        }
    }

    /**
     * Back press does not use the default behaviour; it goes through normalStop.
     */
    @Override
    public void onBackPressed() {
        normalStop();
    }

    // 下一个
    private void nextSecond() {
        // On the last item the index stays put, but the steps after this block still run, so the
        // current tip is stopped, re-split and replayed from its start.
        if (secondIndex < secondSize - 1) {// 判断index小于size-1
            secondIndex = secondIndex + 1;
            childTipsBean = secondList.get(secondIndex);
            textSecondTipContent.setText(childTipsBean.getContent());
            // The new text replaces the old, so the view scrolls back to the top before reading
            // begins.
            scrollView.scrollTo(0, 0);
            textSubTitle.setText(childTipsBean.getSubtitle());
            dealAIRecognize();
        }
        // Speech is stopped before the chunk list is rebuilt, so voiceIndex and voiceList describe
        // only the new text.
        speakStop();
        voiceInit();// 初始化数据
        playAudioCheck();// 播放声音
    }

    /**
     * Greedily joins following sentences onto sentence while the total stays within voiceCount,
     * recursing one sentence at a time. It then appends one TipBean to tipList, holding the merged
     * text and the index of the last sentence used. Example with voiceCount 500 and sentences of
     * 200, 250 and 100 characters from index 0: 201 + 250 + 1 = 452 fits, so index 1 is joined;
     * 452 + 100 + 1 = 553 does not, so the bean holds 452 characters and index 1.
     */
    public List<TipBean> mergeTip(String[] sentenceList, String sentence, int index) {
        //此处，如果前后两句相加长度大于voiceCount，则不进行合并
        if (index < (sentenceList.length - 1)
                && (sentence.length() + sentenceList[index + 1].length() + 1) <= voiceCount) {
            //如果下个值存在，则往sentence下个值文字叠加
            //这里+1是加上sentence后的句号
            sentence += sentenceList[index + 1] + "。";
            return mergeTip(sentenceList, sentence, index + 1);
        } else {
            //否则记录当前合并结果并返回
            TipBean tipBean = new TipBean();
            tipBean.setContent(sentence);
            tipBean.setIndex(index);
            // The shared field is returned, so the caller must clear it before the next call, or
            // element 0 would stay the older result.
            tipList.add(tipBean);
            return tipList;
        }
    }

    /**
     * Rebuilds voiceList for childTipsBean and resets the playback cursors. A null tip or empty
     * text still yields one empty chunk, so voiceList.get(0) in playAudio never fails, and
     * playAudio then returns on the empty content. Text shorter than voiceCount becomes a single
     * chunk.
     */
    private void voiceInit() {
        voiceList.clear();
        voiceIndex = 0;
        currentPosition = 0;
        if (childTipsBean == null) {
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setContent("");
            voiceList.add(voiceBean);
            return;
        }
        String completeTips = childTipsBean.getContent();
        if (TextUtils.isEmpty(completeTips)) {
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setContent("");
            voiceList.add(voiceBean);
            return;
        }
        // Only text of voiceCount or more characters is split. Punctuation is mapped to "。" one
        // character for one character, so positions in replacedTips match positions in
        // completeTips.
        if (completeTips.length() >= voiceCount) {
            //将各种标点改为句号，然后统一用句号切分
            String replacedTips = completeTips
                    .replace("，", "。")
                    .replace(",", "。")
                    .replace("；", "。")
                    .replace(";", "。")
                    .replace("、", "。")
                    .replace("：", "。")
                    .replace(":", "。")
                    .replace("？", "。")
                    .replace("?", "。")
                    .replace("！", "。")
                    .replace("!", "。");
            //用句号切分
            String[] strings = replacedTips.split("。");
            // i is advanced inside the body to one past the last sentence each merge consumed, so
            // every sentence lands in exactly one chunk. Empty pieces from adjacent punctuation
            // count as a one-character "。", which keeps the offsets aligned.
            for (int i = 0; i < strings.length; ) {
                //如果下一句存在,且两句之和小于等于voiceCount
                List<TipBean> tipBeans = mergeTip(strings, (strings[i] + "。"), i);
                String content = tipBeans.get(0).getContent();
                int index = tipBeans.get(0).getIndex();
                tipList.clear();
                i = index + 1;
                // The chunk text is cut from the original rather than taken from the merged
                // string, so the spoken text keeps its real punctuation.
                addVoiceListContent(completeTips, content);
            }
        } else {
            //不需要分割，直接赋值
            VoiceBean voiceBean = new VoiceBean();
            voiceBean.setContent(completeTips);
            voiceList.add(voiceBean);
        }
    }

    /**
     * Records a chunk as the range from currentPosition to currentPosition + content.length() of
     * completeTips. The end is clamped because merged content always ends with an added "。" that
     * may not exist in the original. Example: for a 520-character text with no final punctuation,
     * a last chunk starting at 480 with 41 merged characters would end at 521 and is cut to 520.
     */
    private void addVoiceListContent(String completeTips, String content) {
        VoiceBean voiceBean = new VoiceBean();
        voiceBean.setStart(currentPosition);
        int endPosition = voiceBean.getStart() + content.length();
        if (endPosition <= completeTips.length()) {
            voiceBean.setEnd(endPosition);
        } else {
            voiceBean.setEnd(completeTips.length());
        }
        String subString = completeTips.substring(voiceBean.getStart(), voiceBean.getEnd());
        voiceBean.setContent(subString);
        voiceList.add(voiceBean);
        // Advances by the merged length, not the clamped one, so after the last chunk this may
        // exceed the text length; no later chunk reads it.
        currentPosition = currentPosition + content.length();
    }

    /**
     * 是否能进入下一步的检查,语音播放完后会进去判断
     **/
    private void nextStepVoicePlayCheck() {
        // At most two retries: each retry click raises pdfCount, and once it reaches 2 the failure
        // no longer blocks and the check falls through to the normal path.
        if (pdfShowFailed && pdfCount < 2) {
            dialog = new BaseDialog(mContext);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(R.string.string_message_title)
                    .setMessage("检测到单证投屏失败，请重新获取")
                    .setButton(2,
                            R.string.string_btn_replay, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    pdfCount += 1;
                                    // The retry expects aiActionParam to be JSON holding pdfUrl
                                    // and needSign; needSign equal to "1" requests signing.
                                    JSONObject jsonObject = JSONObject.parseObject(childTipsBean.getAiActionParam());
                                    String pdfUrl = jsonObject.get("pdfUrl").toString();
                                    boolean needPdfSign = "1".equals(jsonObject.get("needSign").toString());
                                    downloadPDF(pdfUrl, needPdfSign);
                                }
                            }).show();
            return;
        }
        // Reaching here clears the failure state, so a later failure starts a fresh count of two
        // retries.
        pdfShowFailed = false;
        pdfCount = 0;
        // PLAYBACK also covers a paused chunk, because playAudio pauses without changing playType.
        if (playType == PlayType.PLAYBACK || playType == PlayType.SUSPEND) {
            // 正在播放中或播放已暂停
            if ("1".equals(VCSKitManager.getInstance().getConfigBean().getIsSkip())){
                Toast.makeText(this, "话术未播报完，不允许下一步", Toast.LENGTH_SHORT).show();
                return;
            } else if ("1、驳回话术".equals(textTopTitle.getText().toString())) {
                Toast.makeText(this, "话术未播报完，不允许下一步", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog = new BaseDialog(mContext);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText(R.string.string_message_title)
                    .setMessage(R.string.string_confirm_next_step)
                    .setButton(0,
                            R.string.string_btn_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                    .setButton(2,
                            R.string.string_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Skipping mid-speech marks this tip's voice as not finished
                                    // before recognition continues.
                                    currentTip.getTipsList().get(secondIndex).setVoiceFinish(0);
                                    nextStepRecognize();
                                }
                            }).show();
            return;
        } else {
            // Reached only after speech has completed. On the rejection script, a tip with
            // subtitle "语音播报衔接" goes through returnClickCheck instead of nextStepRecognize.
            if ("1、驳回话术".equals(textTopTitle.getText().toString())) {
                if ("语音播报衔接".equals(childTipsBean.getSubtitle())) {
                    returnClickCheck();
                } else {
                    nextStepRecognize();
                }
            } else {
                nextStepRecognize();
            }
        }
    }

    /**
     * Guards run in order, and each one stops with a toast or silently: recording must be on,
     * isTopRecord set, the util, current tip and speaking flag present, and the tip list
     * non-empty. A new listener replaces any earlier one on every call, then playAudio starts,
     * pauses or resumes.
     */
    private void playAudioCheck() {
        if (!isRecord) {
            Toast.makeText(this, "当前未开始录制，不能播放语音",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isTopRecord){
            Toast.makeText(this, "请先点击录制", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mVoiceTextUtil == null
                || childTipsBean == null
                || !enableVoiceSpeak) {
            return;
        }
        if (0 == tipsBeanList.size()) {
            Toast.makeText(this, "当前业务单没有话术信息",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after all guards pass, marking that the user started playback.
        bUserClickPlayTipVoice = true;
        mVoiceTextUtil
                .setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
                    @Override
                    public void onSynthesizeStart(String s) {
                    }

                    @Override
                    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
                    }

                    @Override
                    public void onSynthesizeFinish(String s) {
                    }

                    @Override
                    public void onSpeechStart(String s) {
                        playType = PlayType.PLAYBACK;
                    }

                    @Override
                    public void onSpeechProgressChanged(String s, int i) {
                        Log.d("VideoCaptureActivity", "onSpeechProgressChanged() called with: s = [" + s + "], progress = [" + i + "]");
                        // Window coordinates of the scroll view's top edge are needed to work out
                        // how much of it is on screen.
                        int[] array = new int[2];
                        scrollView.getLocationInWindow(array);
                        // Visible height is the shorter screen side minus the view's top and 44dp;
                        // e.g. on a 1080 by 1920 screen with the view at y 300 and density 3, 1080
                        // - 300 - 132 = 648 pixels.
                        int visibleHeight = Math.min(UIHelper.getScreenHeight(VideoCaptureActivity.this), UIHelper.getScreenWidth(VideoCaptureActivity.this))
                                - array[1] - UIHelper.dip2px(VideoCaptureActivity.this, 44);
                        // 点击播放按钮,按钮刷新 + 滚动
                        int suspendPosition = voiceIndex - 1;
                        // voiceIndex was already incremented when the chunk started, so the chunk
                        // being spoken is voiceIndex - 1; an out-of-range value, such as -1 after
                        // a reset, means there is no chunk and the update is dropped.
                        if (!((suspendPosition) < voiceList.size() && (suspendPosition) >= 0)) {
                            return;
                        }
                        VoiceBean voiceBean = voiceList.get(suspendPosition);
                        if (voiceBean == null || TextUtils.isEmpty(voiceBean.getContent())) {
                            return;
                        }
                        // Progress is reported relative to the chunk, so adding the chunk start
                        // gives an offset in the full text; a chunk starting at 452 with progress
                        // 30 sends 482.
                        int startPos = voiceBean.getStart();

                        mHandler.obtainMessage(11,
                                startPos + i, 0).sendToTarget();

                        // The listener is re-registered on every progress update with the latest
                        // offset and layout heights; crossing the middle is forwarded to mHandler
                        // with the reported value.
                        textSecondTipContent.setOnAutoScrollTimeListener(startPos + i,
                                visibleHeight,
                                textTopTitle.getHeight(),
                                textSubTitle.getHeight(),
                                new MiddleView.OnScrollOverMiddleListener() {
                                    @Override
                                    public void onOverMiddle(int src) {
                                        mHandler.obtainMessage(33, src, 0).sendToTarget();
                                    }
                                });
                    }

                    @Override
                    public void onSpeechFinish(String s) {
                        // Every chunk ends here. When more chunks remain, playType COMPLETE lets
                        // the playAudio call below speak the next one.
                        playType = PlayType.COMPLETE;
                        // voiceIndex equals the size only after the last chunk was started, so
                        // this branch runs once per tip.
                        if (voiceIndex == voiceList.size()) {
                            voiceIndex = 0;
                            currentPosition = 0;
                            speakStop();

                            // The rest touches views and starts recognizers, so it is posted to
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Hand detection starts unless speaking is disabled or the
                                    // chosen hand is "无"; its success flag is cleared for the new
                                    // round.
                                    if (enableVoiceSpeak &&
                                            !"无".equals(mChoosedHand)) {
                                        mAIUtils.startHandDetection();
                                    }
                                    bHandDetectionSuccess = false;
                                    // 语音播报完后，按当前话术的AI动作类型开始相应的识别
                                    switch (childTipsBean.getAiActionType()) {
                                        case 1:
                                            // Runs only for local recording, moving face
                                            // comparison to step 1 before OCR starts.
                                            if (localRecord) {
                                                textHintAIHint.setTextColor(Color.GREEN);
                                                textHintAIHint.setText(mAIUtils.getFaceCompareManager().getIdcardStepInfo());
                                                mAIUtils.getFaceCompareManager().setRecognizing(true);
                                                mAIUtils.getFaceCompareManager().setCurrentStep(1);
                                                mAIUtils.startIDcardOCRRecognize();
                                                recognizing = true;
                                            }
                                            break;
                                        case 2:
                                        case 5:
                                        case 6:
                                            // These types move on automatically only when the
                                            // tip's AI action result is 1.
                                            if (childTipsBean.getAiActionResult() == 1) {
                                                nextStepVoicePlayCheck();
                                            }
                                            break;
                                        case 4:
                                            mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                            recognizing = true;
                                            break;
                                        case 8:
                                            // aiActionParam must be JSON here; its voice field,
                                            // when present and non-empty, becomes the text to
                                            // recognize.
                                            Object message = JSONObject.parseObject(childTipsBean.getAiActionParam()).get("voice");
                                            if (null != message) {
                                                String voice = message.toString();
                                                if (!TextUtils.isEmpty(voice)) {
                                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, voice);
                                                    recognizing = true;
                                                }
                                            }
                                            break;
                                        case 24://请客户根据实际情况回答，语音识别
                                            // Starts only while cardView is visible.
                                            if (cardView.getVisibility() == View.VISIBLE) {
                                                linearHint.setVisibility(View.VISIBLE);
                                                textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                                textHintAIHint.setTextColor(Color.RED);
                                                textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                                mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                                showAgentCardTip = true;
                                                recognizing = true;
                                            }
                                            break;
                                        case 25://修改投保人
                                            // Starts only when all four new policyholder values
                                            // are set and recording is local.
                                            if (!TextUtils.isEmpty(newPolicyName)
                                                    && !TextUtils.isEmpty(newPolicyIdCard)
                                                    && !TextUtils.isEmpty(policyFrontStr)
                                                    && !TextUtils.isEmpty(policyReverseStr)) {
                                                if (localRecord) {
                                                    linearHint.setVisibility(View.VISIBLE);
                                                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                                    textHintAIHint.setTextColor(Color.RED);
                                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                                    showNewIdCardTip = true;
                                                    recognizing = true;
                                                }
                                            }
                                            break;
                                        case 26://修改被保人
                                            // Same rule as the policyholder case, using the four
                                            // new insured values.
                                            if (!TextUtils.isEmpty(newInsuredName)
                                                    && !TextUtils.isEmpty(newInsuredIdCard)
                                                    && !TextUtils.isEmpty(insuredFrontStr)
                                                    && !TextUtils.isEmpty(insuredReverseStr)) {
                                                if (localRecord) {
                                                    linearHint.setVisibility(View.VISIBLE);
                                                    textHintAIType.setText("请客户根据实际情况回答\n语音识别");
                                                    textHintAIHint.setTextColor(Color.RED);
                                                    textHintAIHint.setText(getStartAndEndRedColorString("正在识别:" + childTipsBean.getAiActionParamTip()));
                                                    mAIUtils.startVoiceRecognize(VideoCaptureActivity.this, childTipsBean.getAiActionParam());
                                                    showNewIdCardTip = true;
                                                    recognizing = true;
                                                }
                                            }
                                            break;
                                        default:
                                            // 没有操作
                                    }
                                    // Marked finished after every type, including ones where
                                    // nothing started.
                                    currentTip.getTipsList().get(secondIndex).setVoiceFinish(1);
                                }
                            });
                        } else if (voiceIndex != 0) {
                            // A voiceIndex of 0 means no chunk has started or the cursors were
                            // reset, so nothing further is queued in that case.
                            playAudio();
                        }
                    }

                    @Override
                    public void onError(String s, SpeechError speechError) {
                        // An error resets the cursors, so the next play starts the tip from its
                        // first chunk.
                        playType = PlayType.COMPLETE;
                        voiceIndex = 0;
                        currentPosition = 0;
                    }
                });
        playAudio();
    }

    /**
     * Works as a toggle keyed on playType and the util's speaking state. COMPLETE speaks
     * voiceList[voiceIndex] and advances the index, so callers must keep voiceIndex below the list
     * size. PLAYBACK pauses while speaking and resumes while not, swapping the horn icon. Empty
     * content returns without advancing and leaves playType COMPLETE.
     */
    private void playAudio() {
        if (playType == PlayType.COMPLETE) {
            String content = voiceList.get(voiceIndex).getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String newContent = content.replace("A1", "A1(yi1)");
            mVoiceTextUtil.speack(newContent);
            // Set right away, before onSpeechStart also sets it, so a second tap pauses rather
            // than starting another chunk.
            playType = PlayType.PLAYBACK;
            voiceIndex++;
        } else if (mVoiceTextUtil.getSpeackState() && playType == PlayType.PLAYBACK) {
            mVoiceTextUtil.speackPause();
            setHornBackground(PlayType.SUSPEND);
        } else if (!mVoiceTextUtil.getSpeackState() && playType == PlayType.PLAYBACK) {
            // 语音已暂停状态
            mVoiceTextUtil.speackResume();
            setHornBackground(PlayType.PLAYBACK);
        }
    }

    // 设置喇叭的背景
    private void setHornBackground(PlayType playType) {
        // The parameter shadows the field; only SUSPEND selects the suspend icon, and any other
        // value shows the horn.
        if (playType == PlayType.SUSPEND) {
            btnHorn.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_suspend));
        } else {
            btnHorn.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_horn));
        }
    }


}
