/*
 * Screen that lists payment gateways taken from the "MycardInfoPgList" intent extra and shows them
 * as logo buttons in rows. Tapping a button sends a prepare request with that gateway's service
 * id. When the reply has an authCode, MycardPgWebViewActivity opens for a result. An OK result
 * finishes the screen quietly. Any other result, a back press, the close button, or a destroy
 * without completion reports a user cancel through cancelPayment. The bCompletedPayment flag keeps
 * at most one cancel from being reported.
 */
package com.ixrorio.hsp.payment.mycard.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.command.MycardPrepareCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardRequestResultCB;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MycardPgPaymentActivity extends Activity {

	private static final String LOGPREF = "[MyCard] ";
	private static final String TAG = "MycardPgPaymentActivity";
	/**
	 * Same values as Build.VERSION_CODES.GINGERBREAD and
	 * ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
	 */
	private static final int ANDROID_BUILD_GINGERBREAD = 9;
	private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	
	/**
	 * Request code for the web view; onActivityResult acts only on results carrying it.
	 */
	static final int REQUEST_CODE = 1234;
	/**
	 * Set when the web view returns OK or a cancel has been reported, so onDestroy does not report
	 * a cancel again.
	 */
	private boolean bCompletedPayment = false;
	/**
	 * Each resource entry has the form "gatewayName|logoName".
	 */
	private String[] arsPgLogo; 
	private Activity mActivity = null;
	/**
	 * Maps gateway name to drawable name, filled in onCreate and read when each button gets its
	 * logo.
	 */
	private Map<String, String> pgLogoMap;
	
	/**
	 * Sets the flag first, so the onDestroy caused by finish does not report a second cancel. The
	 * callback runs on a pool thread, and finish does not wait for it.
	 */
	public void cancelPayment() {
		try {
			bCompletedPayment = true;
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
					
					ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
					clientStatusData.setDetailMessage("Payment is canceled.");
					// The stage comes from the header's current status, so the cancel is reported
					// at whatever stage the payment had reached.
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(), 
							ClientStatus.getClientStatus(paymentHeader.getStatus()), 
							ClientStatusCode.USER_CANCELED,
							524296, 
							clientStatusData.getDetailMessage(), 
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
							null );
					
					PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
					// Cleared only after the callback, which still reads the header.
					PaymentStateManager.setCurrentPaymentHeader(null);					
				}
			});		
			mActivity.finish();
		} catch (Exception e) {
			Log.e(TAG, "cancelPayment Exception", e);
		}		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, LOGPREF + "onActivityResult");
		try {
			
			super.onActivityResult(requestCode, resultCode, data);
			// On any other result from the web view the progress dialog is stopped and a cancel is reported.
			if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
				// Set once the web view returns OK, so onDestroy does not report a cancel.
				bCompletedPayment = true;
				Bundle bundle = data.getExtras();
				
				String sPaymentSuccess = bundle.getString("PaymentSuccess");
				String sMycardResultCode = bundle.getString("MycardResultCode");
				String sMycardResultMsg = bundle.getString("MycardResultMessage");
				
				Log.d(TAG, LOGPREF + "paymentSuccess='"+sPaymentSuccess+"', mycardResultCode='"+sMycardResultCode + "', mycardResultCode='"+sMycardResultMsg+"'");

				
				if (sPaymentSuccess.equalsIgnoreCase("Y")) {
				}

				// Finishes without any callback; the flag set above keeps onDestroy from reporting
				// a cancel.
				PaymentUtil.stopProgressDialog(mActivity);
				mActivity.finish();

			} else if (requestCode == REQUEST_CODE) {
				// The dialog is stopped first, because cancelPayment finishes the activity.
				PaymentUtil.stopProgressDialog(mActivity);
				cancelPayment();
			}

		} catch (Exception e) {
			Log.e(TAG, LOGPREF + "onActivityResult Exception", e);
		}
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, LOGPREF + "Payment was canceled by onBackPressed.");
		cancelPayment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		mActivity = this;

		// Requires a current header; txId and productId are used here only for logging.
		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();		
		long txId = paymentHeader.getTxId();
		String productId = paymentHeader.getProductId();
		
		pgLogoMap = new HashMap<String, String>();
		// Get PG logo name from resource
		arsPgLogo = getResources().getStringArray(ResourceUtil.getResourceId("mycard_pglogo_array", "array") );
		
		// Mapping pg id to pg logo name
		for(String pgLog : arsPgLogo ){
			// The bar is escaped because split takes a regex. For example, "abc|logo_abc" maps
			// "abc" to "logo_abc"; an entry with an empty part is not mapped.
			String[] temp = pgLog.split("\\|");
			if( !temp[0].equals("") && !temp[1].equals("") ){
				Log.d(TAG, LOGPREF + "map '"+temp[0]+"':'"+temp[1]+"'");
				pgLogoMap.put(temp[0], temp[1]);
			}
		}
		
		String sLayout = "hsp_payment_mycard_pglist";
		View view = ResourceUtil.getLayout(sLayout);
		
		String tagParentLayout = "hsp.payment.mycard.layout";
		String tagBtnClose = "hsp.payment.mycard.layout.close";
		// Found by tag; later casts require this view to be a LinearLayout, since rows of buttons
		// are appended to it.
		View viewParent = view.findViewWithTag(tagParentLayout);
		
		ImageButton btnClose = (ImageButton) view.findViewWithTag(tagBtnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, LOGPREF + "Payment was canceled by CloseButtonPressed.");
				cancelPayment();
			}
		});		
		
		Log.d(TAG, LOGPREF + "MycardPgPaymentActivity onCreate - productId:" + productId + ", txId:" + txId );
		
		// Get PG list.
		Intent intent = getIntent();
		String JSONResponse = intent.getStringExtra("MycardInfoPgList");
		
		String pgInfoString = null;		
		try {
			// If parsing fails, pgInfoString stays null and no buttons are built, but the view is
			// still shown.
			JSONObject jsonObj = new JSONObject(JSONResponse);
			pgInfoString = jsonObj.getString("pgInfo");
			
		} catch (JSONException e) {
			Log.d(TAG, LOGPREF + "JSONException : " + e );
		}
		
		Log.d(TAG, LOGPREF + "pgInfoString : " + pgInfoString);
		
		// Display PG list.
		if( pgInfoString != null ){
			
			// Entries are separated by "&", and each is "serviceId|gatewayName". For example,
			// "12|abc&34|def" yields two candidate buttons.
			String[] sArrays = pgInfoString.split("&");
			
			int tempCount = 0;
			LinearLayout layout = null;
			
			layout = new LinearLayout(mActivity);		
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT); // (int width, int height)
			layoutParam.setMargins(30, 30, 30, 0);
			
			for(String sInfo : sArrays){
				
				// Final so the click listener can capture the service id in keyValue[0].
				final String[] keyValue = sInfo.split("\\|");

				ImageButton button = new ImageButton(mActivity);

				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							// 2) Call prepare to server.
							PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
							
							// The request body is built by string concatenation around the trimmed
							// service id.
							String mycardData = "{\"myCardServiceId\":\"" + keyValue[0].trim() +  "\"}";
							
							Log.d(TAG, LOGPREF + "2) Call prepare to server.");
							Log.d(TAG, LOGPREF + "mycardData = '" + mycardData + "'");
							
							HSPThreadPoolManager.execute(
								new MycardPrepareCommand(mActivity, mycardData, new MycardRequestResultCB() {								
									@Override
									public void onResult(HSPPaymentResult result) {
										Log.d(TAG, LOGPREF + "Prepare result = " + result);
										// On a null result, a nonzero code or an empty authCode,
										// the activity only finishes. The flag is still false, so
										// onDestroy then reports a cancel.
										if (result != null && result.getCode() == 0) {
											String mycardAuthCode = (String) result.getJsonInfos("authCode");											
											Log.d(TAG, LOGPREF + "mycard  authCode = '" + mycardAuthCode + "'");
											
											if (mycardAuthCode != null && !mycardAuthCode.equals("")) {

												Log.d(TAG, LOGPREF + "2-1) Success to prepare from server");
																								
												Intent intent = new Intent(mActivity, MycardPgWebViewActivity.class);
												intent.putExtra("authCode", mycardAuthCode);
												intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												// The web view's outcome arrives in onActivityResult
												// under REQUEST_CODE.
												mActivity.startActivityForResult(intent, REQUEST_CODE);
												
											} else {
												Log.w(TAG, LOGPREF + "2-2) Failed to get authcode from server. ");
												mActivity.finish();
											}
											
										} else {
											Log.w(TAG, LOGPREF + "2-2) Fail to prepare from server");
											mActivity.finish();
										}
									}
								
								})
							);
							
						} catch (Exception e) {
							Log.d(TAG, LOGPREF + e );
							mActivity.finish();
						}
					}
				});

				Log.d(TAG, LOGPREF + "keyValue[0].trim() : " + keyValue[0].trim());
				Log.d(TAG, LOGPREF + "keyValue[1].trim() : " + keyValue[1].trim());
				
				String pgNm = keyValue[1].trim();				
				
				// A button is added only when its gateway name maps to a non-empty logo;
				// otherwise, or if the drawable fails to load, it is left out and tempCount does
				// not advance.
				if ( !"".equals(pgLogoMap.get(pgNm))) {
					String logoImgName = pgLogoMap.get(pgNm);
					
					Log.d(TAG, LOGPREF + "logoImgName : " + logoImgName);
					
					if( logoImgName != null && !logoImgName.equals("") ){
						try {

							Drawable pgLogoDrawable = ResourceUtil.getDrawable(logoImgName);

							if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								button.setBackground(pgLogoDrawable);
							} else {
								button.setBackgroundDrawable(pgLogoDrawable);
							}

							LinearLayout.LayoutParams pLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // (int width, int height)
							pLayoutParam.leftMargin = 30;
							pLayoutParam.topMargin = 30;
							
							layout.addView(button,pLayoutParam);
							
							// tempCount holds the number of buttons placed before this one. The
							// break happens after the 4th button (tempCount 3) and then after the
							// 7th (tempCount 6), so the first row holds 4 buttons and later rows
							// hold 3.
							if( ( tempCount > 0 ) && ( tempCount % 3 == 0 ) ){
								// Attach the current row and start a new row layout.
								((LinearLayout) viewParent).addView(layout);
								layout = new LinearLayout(mActivity);
							}							
							tempCount++;

						} catch (Exception e) {
							Log.d(TAG, LOGPREF + e);
						}
					}
				}				
			}
			((LinearLayout) viewParent).addView(layout);
		} else {
			Log.d(TAG, LOGPREF + "PgInfo is empty.");
		}
		// Set even when no list was built, so the close button still works.
		setContentView(view);	

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Any exit that did not pass through an OK result or cancelPayment is reported as a
		// cancel, including finishes after a failed prepare.
		if (!bCompletedPayment) {
			// MyCard payment was not completed, so treat it as canceled
			cancelPayment();
		} 
	}

	@Override
	protected void onPause() {
		// Exceptions from super.onPause are only logged.
		try {
			Log.d(TAG, "onPause");
			super.onPause();
		} catch (Exception e) {
			Log.e(TAG, "onPause Exception", e);
		}
	}

	@Override
	protected void onResume() {
		// Exceptions from super.onResume are only logged.
		try {
			Log.d(TAG, "onResume");
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume Exception", e);
		}
	}
}
