/*
 * Shows a terms-of-use agreement screen and reports the user's choice to a caller's callback.
 * showTermsOfUseView either answers true at once, when the country check needs no ad-push
 * agreement, or launches this view through a registered UI URI and listens for that URI's close
 * event. The constructor inflates the layout, and setViewEvent wires the checkboxes, restoring
 * their states from static fields that are cleared when the view closes. Closing stores the result
 * in AppBundle under RETURN_PARAM, and the close listener reads it, removes it and calls
 * onCheckResult on the UI thread. Agreeing with push ads shown also saves push preferences and
 * shows a toast built by getLastAlertMsg.
 */
package com.ixrorio.hsp.ui.view;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.Calendar;

public class TermsOfUseView extends ContentViewContainer {
	
	private static final String TAG = TermsOfUseView.class.getSimpleName();
	/**
	 * The URI this instance was built with; setViewEvent reads AD_PUSH_PARAM from it to decide
	 * whether the push-ad rows are shown.
	 */
	private HSPUiUri mUri;
	
	/**
	 * AD_PUSH_PARAM is the URI parameter key that carries "true" or "false" into the view, and
	 * RETURN_PARAM is the AppBundle key through which the agreement result travels from the view
	 * to the close listener in showTermsOfUseView.
	 */
	public static String AD_PUSH_PARAM = "adPushParam";
	public static String RETURN_PARAM = "returnParam";
	public static String SCREEN_WIDTH_PARAM_PORT = "screenWidthParamPort";
	public static String SCREEN_HEIGHT_PARAM_PORT = "screenHeightParamPort";
	public static String SCROLL_HEIGHT_PARAM_PORT = "scrollHeightParamPort";
	public static String LAYOUT_WIDTH_PARAM_PORT = "layoutWidthParamPort";
	public static String SCREEN_WIDTH_PARAM_LAND = "screenWidthParamLand";
	public static String SCREEN_HEIGHT_PARAM_LAND = "screenHeightParamLand";
	public static String SCROLL_HEIGHT_PARAM_LAND = "scrollHeightParamLand";
	public static String LAYOUT_WIDTH_PARAM_LAND = "layoutWidthParamLand";
	
	/**
	 * The views are static, so each new TermsOfUseView overwrites them, and all listeners and
	 * helpers act on whichever instance was built last.
	 */
	private static View mMainView;
	private static CheckBox checkBox_toggle_all;
	private static CheckBox checkBox_unfold_mandatoryItems;
	private static CheckBox checkBox_toggle_mandatoryItems;
	private static CheckBox checkBox_termsOfUse;
	private static CheckBox checkBox_privacyCollection;
	private static CheckBox checkBox_privacyProviding;
	private static CheckBox checkBox_push_ad;		// 광고성 푸시
	private static CheckBox checkBox_push_ad_night;	// 광고성 푸시 - 야간
	private static Button button_agree;				// 약관 동의하기

	private static View layout_mandatoryItems;
	private static View layout_unfold_mandatoryItems;
	
	/**
	 * Defaults to true until setViewEvent overwrites it from the URI; Boolean.valueOf gives false
	 * for a missing parameter or any text other than "true" in any letter case.
	 */
	private static boolean mShowPushAd = true;
	/**
	 * Remembered checkbox states, written by the listeners, copied back into the checkboxes at the
	 * end of setViewEvent, and reset to false by resetCheckBoxValues when the view closes.
	 */
	private static boolean mToggleMandatoryItems = false;
	private static boolean mUnfoldMandatoryItems = false;
	private static boolean mPushAd = false;
	private static boolean mPushAdNight = false;
	
	public static void showTermsOfUseView(final Activity gameActivity, boolean isShowPushAd, final HSPUtil.HSPShowTermsViewCB callback) {
		Log.i(TAG, "showTermsOfUseView");
		// When no ad-push agreement is needed, the callback gets true synchronously on the
		// caller's thread and no view is launched; a null callback is only logged.
		if(!HSPUtil.isCountryThatNeedsAdPushAgreement()) {
			Log.d(TAG, "showTermsView.callback.onCheckResult + true");
			Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
			if(callback == null) {
				Log.e(TAG, "showTermsView callback is null!");
			}
			else {
				callback.onCheckResult(true);
			}
			return;
		}
		
		// Both names are registered on each call before the lookup, so
		// getUiUri("terms.of.use.view") resolves to this class with the web UI base option.
		HSPUiFactory.registerUiUri("topbar", TopBarViewToast.class.getName());
		HSPUiFactory.registerUiUri("terms.of.use.view", TermsOfUseView.class.getName(), "useHSPWebUiBase=true");
		// Kept final so the close listener can compare event URIs against this exact object by
		// reference.
		final HSPUiUri termsUrl = HSPUiFactory.getUiUri("terms.of.use.view");
		termsUrl.setParameter("_gnbShow","false");
		termsUrl.setParameter("_closecurrentview","true");
		termsUrl.setParameter("_topbarShow","false");
		termsUrl.setParameter("_history","true");

		termsUrl.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");

		// The flag travels as text and is parsed back in setViewEvent, so any value other than
		// "true" hides the push-ad rows.
		if(isShowPushAd) {
			termsUrl.setParameter(AD_PUSH_PARAM, "true");
		}
		else {
			termsUrl.setParameter(AD_PUSH_PARAM, "false");
		}
		
		HSPUiLauncher.getInstance().launch(termsUrl);
		
		// 약관 화면이 닫히면 동의 결과를 콜백으로 전달
		ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
			
			@Override
			public void onCloseView(HSPUiUri uiChecker) {
				
				// Close events for other URIs are ignored, but a null URI is treated as this
				// screen's close and handled.
				if(uiChecker != null && uiChecker != termsUrl) {
					return;
				}
				
				Log.d(TAG, "CloseViewEvent.onCloseView: " + uiChecker);
				Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
				
				// The listener removes itself on the first matching close, so the callback fires
				// at most once per showTermsOfUseView call.
				ViewEventManager.removeCloseViewEventListener(this);
				
				// A missing result means the view closed without closeCurrentView storing one, and
				// that case is reported as a refusal.
				Object rtnParam = AppBundle.getBundle(RETURN_PARAM);
				if (rtnParam == null) {
					UiThreadUtil.runOnUiThread(new Runnable() { 
						
						public void run() {
							Log.d(TAG, "showTermsView.onCloseView().callback.onCheckResult + false");
							Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
							if(callback == null) {
								Log.e(TAG, "showTermsView callback is null!");
							}
							else {
								callback.onCheckResult(false);
							}
						}
					});
					return;
				}
				
				// The stored result is removed after reading, so a later showing that closes
				// without a result does not pick up this one.
				boolean isAgree = (Boolean) rtnParam;
				AppBundle.removeBundle(RETURN_PARAM);
				if (isAgree) {
					// Each outcome is delivered through UiThreadUtil, so callbacks run on the UI
					// thread regardless of the thread the close event arrives on.
					UiThreadUtil.runOnUiThread(new Runnable() { 
						
						public void run() {
							Log.d(TAG, "showTermsView.onCloseView().callback.onCheckResult + true");
							Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
							if(callback == null) {
								Log.e(TAG, "showTermsView callback is null!");
							}
							else {
								callback.onCheckResult(true);
							}
						}
					});
				} else {
					UiThreadUtil.runOnUiThread(new Runnable() { 

						public void run() {
							Log.d(TAG, "showTermsView.onCloseView().callback.onCheckResult + false");
							Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
							if(callback == null) {
								Log.e(TAG, "showTermsView callback is null!");
							}
							else {
								callback.onCheckResult(false);
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Built with the URI launched by showTermsOfUseView; mUri and mMainView must be set before
	 * setViewEvent, which reads the parameter and finds every child by tag in mMainView.
	 */
	public TermsOfUseView(HSPUiUri pager) {
		super(pager);
		Log.d(TAG, "TermsOfUseView : " + pager);
		mUri = pager;
		mMainView = ResourceUtil.getLayout("hsp_terms_of_use");
		setView(mMainView);
		setViewEvent();
	}

	/**
	 * 필수 동의 항목의 체크박스들이 토글 체크되는 것을 위한 함수 
	 */
	private static void checkAllToggle(CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, boolean isShowPushAd, CheckBox checkBox4) {
		// Keeps the "agree to all" box (checkBox4) in step with the others. With push ads shown it
		// is checked only when all three boxes are, e.g. mandatory on, push on, night off gives
		// false; otherwise it simply mirrors checkBox1. Setting it here does not loop, because the
		// "all" box reacts only to clicks, not to checked-state changes.
		if(isShowPushAd) {
			if(checkBox1.isChecked() && checkBox2.isChecked() && checkBox3.isChecked()) {
				checkBox4.setChecked(true);;
			} else {
				checkBox4.setChecked(false);;
			}
		} else {
			checkBox4.setChecked(checkBox1.isChecked());
		}
	}
	
	/**
	 * The result is stored before closeView so the close listener finds it, and the static states
	 * are cleared so the next showing starts unchecked.
	 */
	private void closeCurrentView(boolean isAgree) {
		Log.d(TAG, "close TermsOfUseView : " + isAgree);
		AppBundle.setBundle(RETURN_PARAM, isAgree);
		resetCheckBoxValues();
		closeView();
	}
	
	@Override
	protected void onBackButtonPressed() {
		// Leaving with the back button counts as a refusal.
		closeCurrentView(false);
	}

	/**
	 * 체크박스들의 저장된 체크 상태 값을 초기화하는 함수.
	 */
	private static void resetCheckBoxValues() {
		mToggleMandatoryItems = false;
		mUnfoldMandatoryItems = false;
		mPushAd = false;
		mPushAdNight = false;
	}

	private void setViewEvent() {
		
		Log.d(TAG, "setViewEvent");
		
		// 광고 푸시 메시지 전송 허용 여부
		try {
			// Parsed from the URI on each build, so mShowPushAd reflects the latest
			// showTermsOfUseView call.
			mShowPushAd = Boolean.valueOf(mUri.getParameter(AD_PUSH_PARAM));
		} catch (Exception e) {
			Log.e(TAG, "Error : " + e.getMessage());
		}

		// 체크 박스들 설정
		checkBox_toggle_all = (CheckBox)mMainView.findViewWithTag("checkBox_toggle_all");
		checkBox_unfold_mandatoryItems = (CheckBox)mMainView.findViewWithTag("checkBox_unfold_mandatoryItems");
		checkBox_toggle_mandatoryItems = (CheckBox)mMainView.findViewWithTag("checkBox_toggle_mandatoryItems");
		checkBox_termsOfUse = (CheckBox)mMainView.findViewWithTag("checkBox_termsOfUse");
		checkBox_privacyCollection = (CheckBox)mMainView.findViewWithTag("checkBox_privacyCollection");
		checkBox_privacyProviding = (CheckBox)mMainView.findViewWithTag("checkBox_privacyProviding");
		checkBox_push_ad = (CheckBox)mMainView.findViewWithTag("checkBox_push_ad");
		checkBox_push_ad_night = (CheckBox)mMainView.findViewWithTag("checkBox_push_ad_night");
		// 버튼 설정
		button_agree = (Button) mMainView.findViewWithTag("button_agree");

		// 보여지는 항목 설정
		layout_mandatoryItems = mMainView.findViewWithTag("layout_mandatoryItems");
		layout_unfold_mandatoryItems = mMainView.findViewWithTag("layout_unfold_mandatoryItems");
		View layout_privacyProviding = mMainView.findViewWithTag("layout_privacyProviding");
		HSPConfiguration config = HSPConfiguration.getInstance(ResourceUtil.getContext());
		// When the configuration hides privacy providing, only its row is hidden and the mandatory
		// title changes; the hidden checkbox is still set by the mandatory listener.
		if(!config.isTermsShowPrivacyProviding()) {
			layout_privacyProviding.setVisibility(View.GONE);
			checkBox_toggle_mandatoryItems.setText(ResourceUtil.getString("hsp.toast.terms.mandatory.items.title.noPrivacyProviding"));
		}
		// 광고 허용 설정에 따른 항목 제거
		View pushAdView = mMainView.findViewWithTag("checkBox_push_ad");
		View pushAdNightView = mMainView.findViewWithTag("checkBox_push_ad_night");
		// With push ads shown, the checkbox root's existing layout params are changed to
		// WRAP_CONTENT width; without them, the "all" box is hidden too, since it would only
		// repeat the mandatory box.
		if(mShowPushAd) {
			pushAdView.setVisibility(View.VISIBLE);
			pushAdNightView.setVisibility(View.VISIBLE);
			// 넓이 변경
			View layoutCheckboxRoot = mMainView.findViewWithTag("layoutCheckboxRoot");
			ViewGroup.LayoutParams param = layoutCheckboxRoot.getLayoutParams();
			param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			checkBox_toggle_all.setVisibility(View.GONE);
			pushAdView.setVisibility(View.GONE);
			pushAdNightView.setVisibility(View.GONE);
		}
		// API 17 미만에서는 체크박스 이미지 폭만큼 왼쪽 여백을 늘림
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {
			View v1 = mMainView.findViewWithTag("checkBox_toggle_all");      
			View v2 = mMainView.findViewWithTag("checkBox_unfold_mandatoryItems");   
			View v3 = mMainView.findViewWithTag("checkBox_toggle_mandatoryItems");   
			View v4 = mMainView.findViewWithTag("checkBox_termsOfUse");
			View v5 = mMainView.findViewWithTag("checkBox_privacyCollection");
			View v6 = mMainView.findViewWithTag("checkBox_privacyProviding");
			View v7 = mMainView.findViewWithTag("checkBox_push_ad");
			View v8 = mMainView.findViewWithTag("checkBox_push_ad_night");


			int imgWidth_chk_all = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_all_btn_img").getIntrinsicWidth();
			int imgWidth_chk = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_btn_img").getIntrinsicWidth();
			int imgWidth_dimmed = ResourceUtil.getDrawable("hsp_toast_terms_agree_chk_dimmed_btn_img").getIntrinsicWidth();
			int imgWidth_fold = ResourceUtil.getDrawable("hsp_toast_terms_dropdown_fold").getIntrinsicWidth();
			modifyViewPadding(v1, imgWidth_chk_all, 0, 0, 0);
			modifyViewPadding(v2, imgWidth_fold, 0, 0, 0);
			modifyViewPadding(v3, imgWidth_chk, 0, 0, 0);
			modifyViewPadding(v4, imgWidth_dimmed, 0, 0, 0);
			modifyViewPadding(v5, imgWidth_dimmed, 0, 0, 0);
			modifyViewPadding(v6, imgWidth_dimmed, 0, 0, 0);
			modifyViewPadding(v7, imgWidth_chk, 0, 0, 0);;
			modifyViewPadding(v8, imgWidth_chk, 0, 0, 0);;
		}
		
		// 동의 리스너 세팅 - 필수
		CompoundButton.OnCheckedChangeListener toggleMandatoryItemsListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking or unchecking the mandatory box records the state, recolours the agree
				// button, cascades the same state to the individual mandatory boxes, and then
				// recomputes the "all" box.
				mToggleMandatoryItems = isChecked;
				if(isChecked) {
					button_agree.setBackgroundColor(ResourceUtil.getColor("hsp.toast.terms.btn.agree.background.enabled"));
				} else {
					button_agree.setBackgroundColor(ResourceUtil.getColor("hsp.toast.terms.btn.agree.background"));
				}
				checkBox_termsOfUse.setChecked(isChecked);
				checkBox_privacyCollection.setChecked(isChecked);
				checkBox_privacyProviding.setChecked(isChecked);
				checkAllToggle(checkBox_termsOfUse, checkBox_push_ad, checkBox_push_ad_night, mShowPushAd, checkBox_toggle_all);
			}
		};
		checkBox_toggle_mandatoryItems.setOnCheckedChangeListener(toggleMandatoryItemsListener);
		
		// 하단 펼침 리스너 세팅
		CompoundButton.OnCheckedChangeListener unfoldMandatoryItemsListener = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, "unfoldMandatoryItemsListener.onCheckedChanged(" + isChecked + ")");
				// The state is stored so the folded or unfolded list is restored when the view is
				// rebuilt.
				mUnfoldMandatoryItems = isChecked;
				if(isChecked) {
					layout_mandatoryItems.setVisibility(View.VISIBLE);
				} else {
					layout_mandatoryItems.setVisibility(View.GONE);
				}
			}
		};
		checkBox_unfold_mandatoryItems.setOnCheckedChangeListener(unfoldMandatoryItemsListener);
		
		// 동의 리스너 세팅 - 광고성 푸시 메시지
		CompoundButton.OnCheckedChangeListener pushAd = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Night push depends on ad push: unchecking ad push forces night off, which runs
				// the night listener and updates mPushAdNight, and makes the night box
				// unclickable.
				mPushAd = isChecked;
				if(isChecked) {
					checkBox_push_ad_night.setClickable(true);
				} else {
					checkBox_push_ad_night.setChecked(false);
					checkBox_push_ad_night.setClickable(false);
				}
				checkAllToggle(checkBox_toggle_mandatoryItems, checkBox_push_ad, checkBox_push_ad_night, mShowPushAd, checkBox_toggle_all);
			}
		};
		checkBox_push_ad.setOnCheckedChangeListener(pushAd);
		
		// 동의 리스너 세팅 - 광고성 푸시 메시지 : 야간
		CompoundButton.OnCheckedChangeListener pushAdNight = new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPushAdNight = isChecked;
				checkAllToggle(checkBox_toggle_mandatoryItems, checkBox_push_ad, checkBox_push_ad_night, mShowPushAd, checkBox_toggle_all);
			}
		};
		checkBox_push_ad_night.setOnCheckedChangeListener(pushAdNight);
		

		// 하단 펼침 체크박스 변경 시 필수 체크 항목 보여지기
		View.OnClickListener unfoldCheckBoxListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping anywhere on the fold row flips the fold checkbox, and its checked-change
				// listener shows or hides the mandatory list.
				Log.d(TAG, "unfoldListener.OnClickListener(" + !checkBox_unfold_mandatoryItems.isChecked() + ")");
				checkBox_unfold_mandatoryItems.setChecked(!checkBox_unfold_mandatoryItems.isChecked());
			}
		};
		layout_unfold_mandatoryItems.setOnClickListener(unfoldCheckBoxListener);

		// 전체 동의 클릭 시 토글 작용 
		View.OnClickListener checkBoxToggleAll = new View.OnClickListener() {
			public void onClick(View v) {
				// A click listener runs after the box has toggled itself, so isChecked is already
				// the new state; the setChecked calls below fire the other listeners, which call
				// checkAllToggle again.
				if (checkBox_toggle_all.isChecked()) {
					if(mShowPushAd) {
						checkBox_toggle_mandatoryItems.setChecked(true);
						checkBox_push_ad.setChecked(true);
						checkBox_push_ad_night.setChecked(true);
					} else {
						checkBox_toggle_mandatoryItems.setChecked(true);
					}
				} else {
					if(mShowPushAd) {
						checkBox_toggle_mandatoryItems.setChecked(false);
						checkBox_push_ad.setChecked(false);
						checkBox_push_ad_night.setChecked(false);
					} else {
						checkBox_toggle_mandatoryItems.setChecked(false);
					}
				}
			}
		};
		checkBox_toggle_all.setOnClickListener(checkBoxToggleAll);
		
		// 동의 버튼 클릭 리스너 설정
		View.OnClickListener agreeListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The agree button does nothing until the mandatory box is checked; without push
				// ads it just closes with true and saves no push preferences.
				if(checkBox_toggle_mandatoryItems.isChecked()) {
					if(mShowPushAd) {
						// The push choices are saved before the toast and close, and the toast
						// text reflects the two choices through getLastAlertMsg.
						PreferenceUtil.savePreferenceWithPackg(HSPMessage.IS_CALL_PUSH_AGREE_ALERT, true);
						PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, checkBox_push_ad.isChecked());
						PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, checkBox_push_ad_night.isChecked());
						HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), 
								getLastAlertMsg(checkBox_push_ad.isChecked(), checkBox_push_ad_night.isChecked()),
								Toast.LENGTH_SHORT);
					}
					closeCurrentView(true);
				}
			}
		};
		button_agree.setOnClickListener(agreeListener);
		
		// 필수 항목 동의 체크 박스 기본 값 설정
		checkBox_toggle_mandatoryItems.setChecked(mToggleMandatoryItems);
		checkBox_unfold_mandatoryItems.setChecked(mUnfoldMandatoryItems);
		checkBox_push_ad.setChecked(mPushAd);
		checkBox_push_ad_night.setClickable(mPushAd);
		checkBox_push_ad_night.setChecked(mPushAdNight);
		checkAllToggle(checkBox_toggle_mandatoryItems, checkBox_push_ad, checkBox_push_ad_night, mShowPushAd, checkBox_toggle_all);
		
		
		// 세부화면 클릭 리스너 설정
		mMainView.findViewWithTag("view_termsOfUse_detail").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Detail pages open only after the service properties load successfully, and only
				// for ObdaNo. Otherwise the click is just logged.
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if (!result.isSuccess()) {
							Log.d(TAG,"there is error with getting LNC Info");
							                        return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							                       return;
						}
						// Reached only when loading succeeded and isObdaNo is true; the detail
						// screen is launched with history off and the current view marked to
						// close.
						final HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.ixrorio");
						uri.setParameter("_gnbShow","false");
						uri.setParameter("_history","false");
						uri.setParameter("_closecurrentview","true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
			}
		});
		// Same load-then-launch pattern as the terms-of-use detail, opening the
		// personal-collection terms screen.
		mMainView.findViewWithTag("view_privacyCollection_detail").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if (!result.isSuccess()) {
							Log.d(TAG,"there is error with getting LNC Info");
							                        return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							                       return;
						}
						final HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.personal.collection");
						uri.setParameter("_gnbShow","false");
						uri.setParameter("_history","false");
						uri.setParameter("_closecurrentview","true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
			}
		});
		// Same load-then-launch pattern, opening the personal-providing terms screen.
		mMainView.findViewWithTag("view_privacyProviding_detail").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
					
					@Override
					public void onServicePropertiesLoad(HSPResult result) {
						if (!result.isSuccess()) {
							Log.d(TAG,"there is error with getting LNC Info");
							                        return;
						}
						if(!HSPServiceDomain.isObdaNo()) {
							Log.d(TAG, "it is for only ObdaNo");
							                       return;
						}
						final HSPUiUri uri = HSPUiFactory.getUiUri("supports.terms.personal.providing");
						uri.setParameter("_gnbShow","false");
						uri.setParameter("_history","false");
						uri.setParameter("_closecurrentview","true");
						HSPUiLauncher.getInstance().launch(uri);
					}
				});
			}
		});
	}
	
	// 최초 동의 완료 후 설정에 대한 경고창 메시지 정보 구하기
	public static String getLastAlertMsg (boolean isPushAd, boolean isPushAdNight) {
		String message = "";
		
		Log.d(TAG, "getLastAlertMsg::" + isPushAd + " :: night :: " + isPushAdNight);
		
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String agreeMsg = "";
		String onOffMsg = "";
		if(isPushAd != isPushAdNight) {
			agreeMsg = ResourceUtil.getString("hsp.push.last.alert.msg.accept.agree");
		}
		if(isPushAdNight) {
			onOffMsg = ResourceUtil.getString("hsp.push.last.alert.msg.agree");
		} else {
			onOffMsg = ResourceUtil.getString("hsp.push.last.alert.msg.disagree");
		}
		message = ResourceUtil.getString("hsp.push.last.alert.msg", 
				AppUtil.getDefaultAppName(ResourceUtil.getContext()), 
				year, 
				month, 
				day,
				agreeMsg,
				onOffMsg
				);
		return message;
	}

	/**
	 * Adds the given amounts to the view's current padding, not replacing it, so calling it twice
	 * on one view doubles the increase.
	 */
	private void modifyViewPadding(View v, int increaseLeft, int increaseTop,
			int increaseRight, int increaseBottom) {
		v.setPadding(
				v.getPaddingLeft() + increaseLeft,
				v.getPaddingTop() + increaseTop,
				v.getPaddingRight() + increaseRight,
				v.getPaddingBottom() + increaseBottom);
	}
}
