/*
 * Listens for incoming SMS. For a message from one of three fixed sender numbers, it extracts a
 * numeric code written inside square brackets and passes it to the auth-info handler. The
 * constructor stores the activity and handler in static fields, so every instance uses the most
 * recently constructed receiver's handler.
 */
package com.ixrorio.hsp.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.ixrorio.hsp.webclient.hsp.GetPaycoSmsAuthInfoHandler;

public final class HSPSmsReceiver extends BroadcastReceiver {
	private static final String TAG	= "HSPSmsReceiver";
	private static Activity mActivity = null;
	
	//SMS 수신 받을 수 있는 번호 
	private static final String cscenter_phonenumber	= "15000001";
	private static final String cscenter_phonenumber2	= "15000002";
	private static final String developer_phonenumber	= "01000000000";

	//SMS 앞 뒤로 "[", "]" 가 있는걸 patten으로 사용
	private static final String smsPrefix = "[";
	private static final String smsPostfix = "]";
	
	private static GetPaycoSmsAuthInfoHandler mPaycoSmsAuthInfoHandler;

	final SmsManager sms = SmsManager.getDefault();
	
	public HSPSmsReceiver(Activity paramActivity, GetPaycoSmsAuthInfoHandler paramPaycoSmsAuthInfoHandler) {
		mActivity = paramActivity;
		mPaycoSmsAuthInfoHandler = paramPaycoSmsAuthInfoHandler;
	}
	/**
	 * Scans bracketed segments from left to right and returns the first one whose content is all
	 * digits, trimmed. For example, "[Notice] code [123456]" skips "Notice" and returns "123456".
	 * Returns "" when the text lacks either bracket.
	 */
	private static String parseAuthCode(String text) {
		if (text.contains(smsPrefix) && text.contains(smsPostfix)) {
			
			String textTmp = text;
			while (textTmp.indexOf(smsPrefix) > -1) {
				int start = textTmp.indexOf(smsPrefix);
                start += smsPrefix.length();
                int end = textTmp.indexOf(smsPostfix);
                String substring = textTmp.substring(start, end);
                
                if( TextUtils.isDigitsOnly(substring) == true ) {
                	return substring.trim();
                }
                
                // Moves past the closing bracket; both markers are one character long, so adding
                // the prefix length skips exactly that bracket.
                textTmp = textTmp.substring(end + smsPrefix.length(), textTmp.length());
          
			}
		}
		return "";
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String strMessage = "";
        
		
		android.util.Log.i(TAG, "SmsReceiver onReceive");
		
		if (bundle != null) {
		
			// Retrieve the sms message received
			try {
				// The "pdus" extra holds the raw PDU byte arrays of the message parts; a missing
				// extra or a bad PDU raises an exception that is caught and logged below.
				Object[] pdus	= (Object[]) bundle.get("pdus");
				SmsMessage[] msg = new SmsMessage[pdus.length];

				for (int i = 0; i < msg.length; i++) {
					msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					String senderNum = msg[i].getDisplayOriginatingAddress();
					String strSms = msg[i].getDisplayMessageBody();

					android.util.Log.i(TAG, "senderNum: " + senderNum);
					if (senderNum.equals(cscenter_phonenumber) 
							|| senderNum.equals(cscenter_phonenumber2) 
							|| senderNum.equals(developer_phonenumber)) {
						// 인증 번호만 추출
						strMessage = parseAuthCode(strSms);
						if( mPaycoSmsAuthInfoHandler != null )
							mPaycoSmsAuthInfoHandler.sendResultToWeb(strMessage);
						// Stops after the first message from a matching sender, even when
						// parseAuthCode returned "", which is still sent to the handler.
						break;
					}
				}
				
			} catch (Exception e) {
				android.util.Log.e(TAG, "Exception smsReceiver" + e);
			}
		}
	}
}
