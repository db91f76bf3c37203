/*
 * Settings screen. initContentView binds the views and routes their clicks to onClick, and
 * initData fills the switches and labels from stored settings. Each switch persists its new state
 * through SwitchType, and each chooser dialog writes through AppUtils or CacheTool. A voice test
 * runs in a fixed order: the listen button shows a progress dialog and builds a new VoiceTextUtil,
 * which initialises TTS in MIX mode with voiceListener. On success the listener speaks a sentence
 * built from the two voice labels. When speech finishes, it closes the dialog and releases the
 * util.
 */
package com.drarara.collect.modular.common.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.kyleduo.switchbutton.SwitchButton;
import com.mpaas.mps.adapter.api.MPPush;
import com.belsatra.repository.bean.EventBusBean;
import com.belsatra.repository.type.EventBusType;
import com.belsatra.repository.utils.AppManager;
import com.belsatra.repository.utils.ViewUtils;
import com.belsatra.repository.widget.BaseDialog;
import com.belsatra.repository.widget.SelectDialog;
import com.drarara.collect.AppContext;
import com.drarara.collect.PushMsgService;
import com.drarara.collect.R;
import com.drarara.collect.modular.common.presenter.SettingPresenter;
import com.drarara.collect.modular.common.view.SettingView;
import com.drarara.collect.modular.common.view.activity.ShowActionActivity;
import com.drarara.collect.modular.common.view.activity.ThinkTankActivity;
import com.drarara.kit.common.tool.util.CacheTool;
import com.drarara.kit.common.type.SwitchType;
import com.drarara.kit.vcs.listener.VoiceListener;
import com.drarara.kit.vcs.manager.TransactionManager;
import com.drarara.kit.vcs.manager.VCSKitManager;
import com.drarara.kit.vcs.modular.base.view.CompatFragment;
import com.drarara.kit.vcs.utils.AppUtils;
import com.drarara.kit.vcs.utils.BaiduVoiceOfflineFilesUtils;
import com.drarara.kit.vcs.utils.VoiceTextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description：设置
 *
 */
public class SettingFragment extends CompatFragment<SettingView, SettingPresenter> implements SettingView {

	private static final String TAG = "SettingFragment";
	private Button btnSignOut, btnVoiceListen;
	private LinearLayout mClear,mVoiceSpeakerLinear, mVoiceSpeedLinear,mHandLinear;
	private View mCardUploadLL, mUpdateContentLL,mOperationManualLL;
	private SwitchButton mSwitchButton, mShowPdfBtn,mVideoEncodeBtn;
	private  TextView mHandChoosed;
	private TextView btnVersionNum;
	private LinearLayout mThinkTank,mShowLayout;
	private TextView mVoiceSpeakerTextView,mVoiceSpeedTextView;
	/**
	 * Set only by getVoiceTextUtil and reset to null in onSpeechFinish or onError, so it is non-null
	 * from a listen click until that playback ends or fails.
	 */
	private VoiceTextUtil voiceTextUtil;
	/**
	 * Created once on first use and then reused; both showProgressDialog and dismissProgressDialog
	 * work through this field.
	 */
	private ProgressDialog progressDialog;


	//百度语音TTS合成回调
	private VoiceListener voiceListener = new VoiceListener() {
		private boolean retried = false;

		@Override
		public void initSuccess() {
			//SDK初始化成功
			voiceTextUtil.setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
				@Override
				public void onSynthesizeStart(String s) {
					Log.d(TAG, "onSynthesizeStart() called with: s = [" + s + "]");
				}

				@Override
				public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

				}

				@Override
				public void onSynthesizeFinish(String s) {
					Log.d(TAG, "onSynthesizeFinish() called with: s = [" + s + "]");
				}

				@Override
				public void onSpeechStart(String s) {
					Log.d(TAG, "onSpeechStart() called with: s = [" + s + "]");
				}

				@Override
				public void onSpeechProgressChanged(String s, int i) {
					Log.d(TAG, "onSpeechProgressChanged() called with: s = [" + s + "], i = [" + i + "]");
				}

				@Override
				public void onSpeechFinish(String s) {
					Log.d(TAG, "onSpeechFinish() called with: s = [" + s + "]");
					// Clears the listener, closes the dialog and releases the engine; because the
					// field is nulled afterwards, the next listen click always builds a fresh
					// util.
					voiceTextUtil.setSpeechSynthesizerListener(null);
					dismissProgressDialog();
					//结束后销毁资源
					voiceTextUtil.speackDestroy();
					voiceTextUtil = null;
				}

				@Override
				public void onError(String s, SpeechError speechError) {
					// Logs the error and releases the engine; the progress dialog then stays open
					// until the 30-second timer in showProgressDialog closes it.
					Log.d(TAG, "onError() called with: s = [" + s + "], speechError = [" + speechError + "]");
					if (voiceTextUtil != null) {
						voiceTextUtil.setSpeechSynthesizerListener(null);
						voiceTextUtil.speackDestroy();
						voiceTextUtil = null;
					}

				}
			});
			// The sentence embeds the current label texts, for example 标准女声 and 舒缓语速, so it
			// reflects what is on screen rather than re-reading stored values.
			String voiceContent = "欢迎使用双录语音合成功能，当前语音的效果是，语音角色"+mVoiceSpeakerTextView.getText().toString()+"，以及"+mVoiceSpeedTextView.getText().toString()+"。";
			voiceTextUtil.speack(voiceContent);
		}

		@Override
		public void initFailed() {
			//SDK初始化失败,再次初始化，完成初始化
			VCSKitManager.getInstance().setVoiceTextUtil(null);
			if (voiceTextUtil == null || retried) {
				return;
			}
			retried = true;
			voiceTextUtil.initTTs(getActivity(), TtsMode.MIX,this);
		}
	};

	public static SettingFragment newInstance() {
		SettingFragment fragment = new SettingFragment();
		// An empty arguments bundle; nothing in this fragment reads arguments.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void initContentView(View mRootView) {
		btnSignOut = mRootView.findViewById(R.id.btnSignOut);
		mSwitchButton = mRootView.findViewById(R.id.mSwitchButton);
		mShowPdfBtn = mRootView.findViewById(R.id.mShowPdfBtn);
		mVideoEncodeBtn = mRootView.findViewById(R.id.mVideoEncoder);
		mUpdateContentLL= mRootView.findViewById(R.id.mUpdateContentLL);
		mOperationManualLL = mRootView.findViewById(R.id.mOperationManualLL);
		btnVersionNum= mRootView.findViewById(R.id.btnVersionNum);
		mThinkTank = mRootView.findViewById(R.id.mThinkTank);
		mShowLayout = mRootView.findViewById(R.id.mShowLayout);
		mVoiceSpeakerTextView = mRootView.findViewById(R.id.mVoiceSpeakerTextView);
		mVoiceSpeedTextView = mRootView.findViewById(R.id.mVoiceSpeedTextView);
		mVoiceSpeakerLinear = mRootView.findViewById(R.id.mVoiceSpeakerLinear);
		mVoiceSpeedLinear = mRootView.findViewById(R.id.mVoiceSpeedLinear);
		btnVoiceListen = mRootView.findViewById(R.id.btnVoiceListen);
		mHandChoosed = mRootView.findViewById(R.id.mHandChoosed);
		mHandLinear = mRootView.findViewById(R.id.mHandLinear);
		mCardUploadLL = mRootView.findViewById(R.id.mCardUploadLinear);
		mClear = mRootView.findViewById(R.id.mClear);
		//是否显示动作库管理页面 1显示
		if ("1".equals(VCSKitManager.getInstance().getConfigBean().getHasShowAction())){
			mShowLayout.setVisibility(View.VISIBLE);
		}
		// Makes this fragment the click handler for every entry view. The switches are not
		// registered here because initData gives them their own listeners.
		ViewUtils.viewClick(this,mClear, btnSignOut, mUpdateContentLL, mOperationManualLL,mVoiceSpeakerLinear, mVoiceSpeedLinear, btnVoiceListen,mHandLinear,mCardUploadLL,mThinkTank,mShowLayout);

	}

	@Override
	public void initData() {
		super.initData();
		// In each switch loader, setChecked runs before the listener is attached, so loading the
		// stored state does not write it back.
		loadWifiSwitch();
		loadPdfSwitch();
		loadVersion();
		loadVoiceSetting();
		loadHandSetting();
		loadVideoEncodeSetting();
	}

	private void loadHandSetting() {
		// Shows the gesture saved under CACHE_HAND, the same key showHandChooseDialog writes, with
		// 无 passed as the default.
		mHandChoosed.setText(CacheTool.readFromCacheFile("CACHE_HAND","无"));
	}

	private void loadVoiceSetting() {
		//初始化显示设置
		if (!AppUtils.getVoiceSpeaker().equals("1")) {
			mVoiceSpeakerTextView.setText("标准女声");
		} else {
			mVoiceSpeakerTextView.setText("标准男声");
		}
		// Stored speeds are "4", "6" and "9", as written by showSpeedChooseDialog; any
		// unrecognised value is displayed as 舒缓语速.
		switch (AppUtils.getVoiceSpeed()){
			case "4":
				mVoiceSpeedTextView.setText("舒缓语速");
				break;
			case "6":
				mVoiceSpeedTextView.setText("正常语速");
				break;
			case "9":
				mVoiceSpeedTextView.setText("敏捷语速");
				break;
			default:
				mVoiceSpeedTextView.setText("舒缓语速");
				break;
		}
	}

	@Override
	public int getContentView() {
		return R.layout.fragment_setting;
	}

	@Override
	public SettingPresenter createPresenter() {
		return new SettingPresenter(mContext);
	}

	@Override
	public void onRequestSuccess(String tag) {

	}

	@Override
	public void onRequestFailed(String tag) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Dispatches on view id; any id without a case is ignored.
		switch (v.getId()) {
			case R.id.mVoiceSpeakerLinear:
				showSpeakerChooseDialog();
				break;
			case R.id.mVoiceSpeedLinear:
				showSpeedChooseDialog();
				break;
			//语音测试播放
			case R.id.btnVoiceListen:
				// The spinner opens first and closes either in onSpeechFinish or when the
				// 30-second timer fires.
				showProgressDialog(getContext(),"语音合成播报中");
				getVoiceTextUtil();
				break;
			case R.id.btnSignOut:
				signOut();
				break;
			case R.id.mCardUploadLinear:
				// Posts an UPDATE_TITLE event carrying the page title before switching fragments;
				// the update-content entry below follows the same order.
				EventBusBean eb = new EventBusBean();
				eb.setEventBusType(EventBusType.UPDATE_TITLE);
				eb.setObject(getString(R.string.string_card_upload));
				EventBus.getDefault().post(eb);
				startFragment(CardUploadFragment.class, false);
				break;
			case R.id.mHandLinear:
				showHandChooseDialog();
				break;
			case R.id.mClear:
				// The mClear entry exits the app through AppManager.
				AppManager.getInstance().appExit();
				break;
			case R.id.mOperationManualLL:
				Toast.makeText(getActivity(),"操作手册",Toast.LENGTH_SHORT).show();
				break;
			case R.id.mUpdateContentLL:
				EventBusBean eventBusBean = new EventBusBean();
				eventBusBean.setEventBusType(EventBusType.UPDATE_TITLE);
				eventBusBean.setObject(getString(R.string.string_update_content));
				EventBus.getDefault().post(eventBusBean);
				startFragment(ContentFragment.class, false);
				break;
			case R.id.mThinkTank:
				startActivity(new Intent(getActivity(), ThinkTankActivity.class));
				break;
			case R.id.mShowLayout:
				startActivity(new Intent(getActivity(), ShowActionActivity.class));
				break;
			default:
				break;
		}
	}
	/**
	 * 显示手势选择弹框
	 */
	private void showHandChooseDialog(){
		// Index 0 is 无, matching the default in loadHandSetting. The chosen string itself, not its
		// index, is what gets cached.
		List<String> hands = new ArrayList<>();
		hands.add("无");
		hands.add("\uD83D\uDC4D");
		hands.add("\u270C\uFE0F");
		hands.add("\uD83D\uDC4C");
		showChooseDialog(hands, new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				CacheTool.writeToCacheFile("CACHE_HAND",hands.get(position));
				mHandChoosed.setText(hands.get(position));
			}
		});
	}

	private void showSpeakerChooseDialog(){
		List<String> speakers = new ArrayList<>();
		speakers.add("标准女声");
		speakers.add("标准男声");
		showChooseDialog(speakers, new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The list index is saved as the speaker: "0" for 标准女声 and "1" for 标准男声, which
				// loadVoiceSetting reads back.
				mVoiceSpeakerTextView.setText(speakers.get(position));
				//因为此处的position 和 语音是一一对应的,所以当前可以直接使用,如果不是一致的,这边也可以做一次判断。
				AppUtils.saveVoiceSpeaker(position+"");
			}
		});
	}

	private void showSpeedChooseDialog(){
		List<String> speeds = new ArrayList<>();
		speeds.add("舒缓语速");
		speeds.add("正常语速");
		speeds.add("敏捷语速");
		showChooseDialog(speeds, new SelectDialog.SelectDialogListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Maps the chosen label to a stored speed; for example, 敏捷语速 saves "9". With only
				// these three labels in the list, the default branch is never reached.
				String speedString = speeds.get(position);
				mVoiceSpeedTextView.setText(speedString);
				//保存时按照 4，6，9来保存
				switch (speedString){
					case "舒缓语速":
						AppUtils.saveVoiceSpeed("4");
						break;
					case "敏捷语速":
						AppUtils.saveVoiceSpeed("9");
						break;
					case "正常语速":
						AppUtils.saveVoiceSpeed("6");
						break;
					default:
						AppUtils.saveVoiceSpeed("6");
				}

			}
		});
	}
	/**
	 * 选择弹框
	 */
	private void showChooseDialog(List<String> items, SelectDialog.SelectDialogListener selectDialogListener){
		// The dialog is shown only while the host activity is not finishing; otherwise the call
		// does nothing.
		SelectDialog dialog = new SelectDialog(mContext, R.style.transparentFrameWindowStyle,selectDialogListener,items);
		if (!mContext.isFinishing()) {
			dialog.show();
		}
	}

	//签出
	private void signOut() {
		// Sign-out is refused while TransactionManager reports an upload in progress.
		boolean isUploadTransaction = TransactionManager.getInstance(getActivity()).isUploadTransaction();
		if (isUploadTransaction) {
			Toast.makeText(getActivity(), "当前有未上传完的业务单，不能操作！", Toast.LENGTH_SHORT).show();
			return;
		}
		/**
		 * description：确定退出
		 */
		final BaseDialog mBaseDialog = new BaseDialog(mContext);
		mBaseDialog.setTitleText(R.string.string_message_title)
				.setMessage(R.string.string_message_logout)
				.setButton(0, R.string.string_btn_cancel, R.color.color_main, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBaseDialog.dismiss();
					}
				})
				.setButton(2, R.string.string_btn_ok, R.color.color_red, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts login through AppContext first, then runs the push unbind on a
						// separate thread so the confirm click does not wait on MPPush.unbind.
						mBaseDialog.dismiss();
						//调登陆
						AppContext.getInstance().runLogin(mContext);
						Thread unBindUserThread = new Thread("unBindUserThread") {
							public void run() {
								doSimpleUnBind();
							}
						};
						unBindUserThread.start();
					}
				})
				.show();
	}

	//解绑用户
	private void doSimpleUnBind() {
		// Passes the application context, AppContext's push id and PushMsgService.mAdToken to
		// MPPush.unbind.
		MPPush.unbind(getActivity().getApplicationContext(), AppContext.getPushID(), PushMsgService.mAdToken);
	}

	//语音合成处理
	private void getVoiceTextUtil() {
		// Offline voice files are prepared from assets before each engine is created. Every listen
		// click makes a new VoiceTextUtil and replaces the field's previous reference.
		BaiduVoiceOfflineFilesUtils.initAssets(getActivity().getAssets());
		voiceTextUtil = new VoiceTextUtil();
		voiceTextUtil.initTTs(getActivity(), TtsMode.MIX,voiceListener);

	}



	private void loadWifiSwitch() {
		mSwitchButton.setChecked(SwitchType.isOnlyWifi());
		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// The new state is saved first; turning the switch off returns immediately after
				// saving.
				SwitchType.putWifiStatus(SwitchType.byCheckedToObj(isChecked));
				if (!isChecked) {
					return;
				}
				// When the switch is turned on and AppUtils.isNetworkToOnlyWifi() returns true,
				// uploads in progress are stopped.
				if (AppUtils.isNetworkToOnlyWifi()) {
					TransactionManager.getInstance(getActivity()).stopUploading();
				}
			}
		});

	}
	//打开编码器
	private void loadVideoEncodeSetting(){
		mVideoEncodeBtn.setChecked(SwitchType.openVideoEncode());
		mVideoEncodeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Persists the encoder switch immediately on every toggle.
				SwitchType.putVideoEncodeStatus(SwitchType.byCheckedToObj(isChecked));
			}
		});
	}

	private void loadPdfSwitch() {
		mShowPdfBtn.setChecked(SwitchType.openPdf());
		mShowPdfBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				SwitchType.putPdfStatus(SwitchType.byCheckedToObj(isChecked));
			}
		});
	}

	private void loadVersion() {
		// The version is a fixed string formatted into string_version_number, not read from the
		// package info.
		btnVersionNum.setText(getString(R.string.string_version_number, "2.9.38"));
	}
	public void showProgressDialog(Context context, String msg) {
		// Built with the context from the first call and reused afterwards; the message and
		// non-cancelable flag are applied again on every call.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
		//30秒后自动关闭进度框
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dismissProgressDialog();

			}
		}, 30000);
	}
	/**
	 * Returns true only when a showing dialog was dismissed, and false when none exists or it is
	 * already hidden.
	 */
	public Boolean dismissProgressDialog() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			return true;
		}
		return false;
	}
}
