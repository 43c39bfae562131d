/*
 * Collects a card ID and password and runs two server steps on HSPThreadPoolManager, each behind a
 * progress dialog. The credentials go as JSON to MycardPrepareCommand, and only a non-null result
 * with code 0 goes on to MycardAddItemCommand. Close, back and destruction before completion call
 * cancelPayment. cancelPayment reports a user cancel on the pool, marks the purchase cancelled and
 * clears the current header. bCompletedPayment is set only by cancelPayment and the add-item
 * callback, so finishing after a failed prepare leads onDestroy to report a cancel.
 */
package com.ixrorio.hsp.payment.mycard.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.mycard.command.MycardAddItemCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardPrepareCommand;
import com.ixrorio.hsp.payment.mycard.command.MycardRequestResultCB;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

public class MycardTopupActivity extends Activity {
	private static final String LOGPREF = "[MyCard] ";
	private static final String TAG = "MycardTopupActivity";

	private EditText editTextMyCardID;
	private EditText editTextMyCardPWD;
	private Activity mActivity;
	/**
	 * Stops onDestroy from cancelling after a cancel or an add-item callback has already run.
	 */
	private boolean bCompletedPayment = false;
	private static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	private static final int ANDROID_BUILD_GINGERBREAD = 9;

	/**
	 * The report runs on the pool while finish runs at once, so the header is read inside the
	 * runnable and must still be set at that point. The purchase callback runs first, then the
	 * result is set to CANCEL and the header is cleared.
	 */
	public void cancelPayment() {
		try {
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
					final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

					clientStatusData.setDetailMessage("Payment is canceled.");
					PaymentUtil.runPurchaseCallback(clientStatusData,
							paymentHeader.getProductId(), ClientStatus.getClientStatus(paymentHeader.getStatus()),
							ClientStatusCode.USER_CANCELED,
							524296,
							clientStatusData.getDetailMessage(),
							ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"),
							null);

					PaymentStateManager
							.setPurchaseResult(PaymentStateManager.PurchaseResult.CANCEL);
					PaymentStateManager.setCurrentPaymentHeader(null);
				}
			});
			// Set before finish, so the onDestroy caused by finishing does not cancel a second
			// time.
			bCompletedPayment = true;
			mActivity.finish();
		} catch (Exception e) {
			Log.e(TAG, "cancelPayment Exception", e);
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

		this.mActivity = this;
		
		View view = ResourceUtil.getLayout("hsp_payment_mycard_topup");
		// The ID is limited to 16 characters and turned to upper case as it is typed.
		editTextMyCardID = (EditText) view.findViewWithTag("hsp.payment.mycard.topup.inputid");
		editTextMyCardID.setTextColor(Color.parseColor("#000000"));

		editTextMyCardID.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16), new InputFilter.AllCaps() });

		editTextMyCardPWD = (EditText) view	.findViewWithTag("hsp.payment.mycard.topup.inputpwd");
		editTextMyCardPWD.setTextColor(Color.parseColor("#000000"));

		editTextMyCardPWD.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		// setFilters replaces the whole array, so the password's filters come from this call: 16
		// characters, upper case.
		editTextMyCardPWD.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16), new InputFilter.AllCaps() });

		ImageButton closebtn = (ImageButton) view.findViewWithTag("hsp.payment.mycard.layout.close");
		closebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, LOGPREF + "Payment was canceled by user.");
				cancelPayment();
			}
		});

		ImageButton btnMycardSubmit = (ImageButton) view.findViewWithTag("hsp.payment.mycard.layout.submit");
		btnMycardSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, LOGPREF + "Submit button is pressed..");
				EditText editTextMyCardID = (EditText) view.findViewWithTag("hsp.payment.mycard.topup.inputid");
				// The ID is checked before the password. An empty field shows a toast and sends
				// nothing, and the activity stays open.
				if (editTextMyCardID.getText().toString().length() <= 0) {
					Log.d(TAG, LOGPREF + "ID is null");
					Toast.makeText(mActivity, "MYCARD ID is a required field.",Toast.LENGTH_SHORT).show();
				} else {
					EditText editTextMyCardPWD = (EditText) view.findViewWithTag("hsp.payment.mycard.topup.inputpwd");
					if (editTextMyCardPWD.getText().toString().length() <= 0) {
						Log.d(TAG, LOGPREF + "PWD is null");
						Toast.makeText(mActivity, "MYCARD Password is a required field.",Toast.LENGTH_SHORT).show();
					} else {
						Log.d(TAG, LOGPREF + "1) Check the input value.. OK");
						PaymentStateManager.getCurrentPaymentHeader();
						// Send Request of mycard_prepare to server
						PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));

						// Call mycard_prepare
						try {
							Log.d(TAG, LOGPREF + "2) Call prepare to server.");

							// JSONObject.quote escapes each value and wraps it in quotes; for
							// example, ID AB12 and password XY give {"cardId":"AB12",
							// "cardPwd":"XY"}.
							String mycardJson = "{\"cardId\":" + JSONObject.quote(editTextMyCardID.getText().toString())
									+ ", " + "\"cardPwd\":"	+ JSONObject.quote(editTextMyCardPWD.getText().toString()) + "}";
							HSPThreadPoolManager.execute(new MycardPrepareCommand(mActivity, mycardJson, new MycardRequestResultCB() {
								
								@Override
								public void onResult(HSPPaymentResult result) {
									// On a null result or any nonzero code, the activity finishes
									// with the flag still false, so onDestroy then runs
									// cancelPayment.
									if( result == null || result.getCode() != 0 ){
										Log.d(TAG, LOGPREF + "2-2) Fail to prepare from server");
										PaymentUtil.stopProgressDialog(mActivity);
										mActivity.finish();
										return;
									}
									Log.d(TAG, LOGPREF + "2-1) Success to prepare from server");
									// Call mycard_additem
									Log.d(TAG, LOGPREF + "3) Call addItem to server.");
									// The dialog is shown again for the add-item step because the
									// failure path above closes it.
									PaymentUtil.showProgressDialog(mActivity, ResourceUtil.getString("hsp.payment.msg.processing"));
									HSPThreadPoolManager.execute(new MycardAddItemCommand(mActivity, new MycardRequestResultCB() {
										@Override
										public void onResult(HSPPaymentResult result) {
											// Set whatever the add-item result is, so a finish
											// after add-item never reports a cancel.
											bCompletedPayment = true;
											Log.d(TAG, LOGPREF + "3) Complete to call addItem from server.");
											PaymentUtil.stopProgressDialog(mActivity);
											
											mActivity.finish();
										}
									}));
								}
							}));

						} catch (Exception e) {
							// Catches only exceptions thrown while building the JSON or scheduling
							// the command, not failures inside the command.
							Log.e(TAG, LOGPREF + "2-3) Prepare exception. " + e);
							PaymentUtil.stopProgressDialog(mActivity);
							mActivity.finish();
							return;
						}
					}
				}
			}

		});

		setContentView(view);
	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Covers every way of closing that did not go through cancelPayment or the add-item
		// callback.
		if (bCompletedPayment == false) {
			cancelPayment();
		}
	}

	/**
	 * An exception from the superclass is logged and not rethrown.
	 */
	protected void onPause() {
		try {
			Log.d(TAG, "onPause");
			super.onPause();
		} catch (Exception e) {
			Log.e(TAG, "onPause Exception", e);
		}
	}

	/**
	 * An exception from the superclass is logged and not rethrown.
	 */
	protected void onResume() {
		try {
			Log.d(TAG, "onResume");
			super.onResume();
		} catch (Exception e) {
			Log.e(TAG, "onResume Exception", e);
		}
	}
}
