/*
 * Maps result codes to localized error strings and shows them in an alert that has only an OK
 * button. getErrorMessage picks a resource key for each code and maps several codes onto one
 * message. For any other code it falls back to the result's own detail text, or to a generic
 * message that carries the code. showErrorAlertDialog logs a failed result with the caller trace
 * and shows that message, and does nothing for a successful result.
 */
package com.ixrorio.hsp.util;

import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * HSPResult 객체에 대한 유틸리티 클래스
 */
public final class HSPResultUtil {
	
	private static final String TAG = "HSPResultUtil";
	
	private HSPResultUtil() {
	}
	
	/**
	 * 코드에 해당하는 에러 메시지 
	 */
	public static String getErrorMessage(HSPResult res) {
		// Kept for the fallback message in the default branch, where the code is formatted into
		// the generic text.
		int code = res.getCode();
		String message = "";
		
		switch(res.getCode()) {
		// HSP 시스템 실행
		case 4101:
			message = ResourceUtil.getString("hsp.common.error.client.notinitialized"); 
			break;
		
		case 16389:
			message = ResourceUtil.getString("hsp.common.error.login.usercanceled");
			break;
		case 16385:
			message = ResourceUtil.getString("hsp.common.error.login.loginfail");
			break;
			
		case 4104:
			message = ResourceUtil.getString("hsp.common.error.client.notamainthread");
			break;
			
		case 12291:
			message = ResourceUtil.getString("hsp.common.error.hsp.alreadylogin");
			break;
			
		case 12289:
			message = ResourceUtil.getString("hsp.common.error.hsp.waitinglogin");
			break;
			
		case 4102:
			message = ResourceUtil.getString("hsp.common.error.client.imageencoding");
			break;
		
		// GRS 
		case 8193: 		// 게임 정보 로드 실패.
			message = ResourceUtil.getString("hsp.common.error.launching.gameinfofail");
			break;
		case 8194: 	// 클라이언트 버전정보 로드 실패.
			message = ResourceUtil.getString("hsp.common.error.launching.clientversionfail");
			break;
		case 8196:	// 한게임 점검
			message = ResourceUtil.getString("hsp.common.error.launching.hangameinspection");
			break;
		case 8197:		// 게임 세부항목 점검
			message = ResourceUtil.getString("hsp.common.error.launching.gameinspection");
			break;
		case 8198:	// 게임플랫폼 점검
			message = ResourceUtil.getString("hsp.common.error.launching.platforminspection");
			break;
		case 8199: 			// 차단된 사용자
			message = ResourceUtil.getString("hsp.common.error.launching.blockeddevice");
			break;
		case 8200:		// 사용불가 단말
			message = ResourceUtil.getString("hsp.common.error.launching.notusabledevice");
			break;
		case 8195: // 클라이언트 최신 버전정보 로드 실패.
			message = ResourceUtil.getString("hsp.common.error.launching.clientlatestversionexist");
			break;

		// AuthManager 예외처리
		case -2130661376:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidusingapi");
			break;
		case -2130661375:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidusingloginapi");
			break;
		case -2130665471:
			message = ResourceUtil.getString("hsp.common.error.login.server.writeauthdatafail");
			break;
		case -2130657280:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidargument");
			break;
		case -2130665472:
			message = ResourceUtil.getString("hsp.common.error.login.server.notexistauthdata");
			break;
		case -2130653184:
			message = ResourceUtil.getString("hsp.common.error.login.server.invalidsysteminfo");
			break;

		// Common
		case 4098:
			message = ResourceUtil.getString("hsp.common.error.server.timeout");
			break;
		case 4099:
			message = ResourceUtil.getString("hsp.common.error.client.invalidparameter");
			break;
		case 4103:
			message = ResourceUtil.getString("hsp.common.error.client.jsonparsing");
			break;
		// These eight codes all share the network error message; the order of the case labels has
		// no effect.
		case 4097:
		case 4110:
		case 4112:
		case 4113:
		case 4114:
		case 4115:
		case 4116:
		case 4111:
			message = ResourceUtil.getString("hsp.common.error.server.network");
			break;
		case 4100:
			message = ResourceUtil.getString("hsp.common.error.client.outofmemory");
			break;
		case 61441:
			message = ResourceUtil.getString("hsp.common.error.client.internalerror");
			break;
		
			
		// HanID
		case 1310828:
		case 1310829:
			message = ResourceUtil.getString("hsp.auth.login.id.alert.alreadymapped");
			break;
		case 1310725:
		case -2130706427:
			message = ResourceUtil.getString("hsp.auth.login.hid.alert.withdraw");
			break;

		case 1310726:
		case -2130706426:
			message = ResourceUtil.getString("hsp.auth.login.hid.alert.punish");
			break;
		case 1310832:
		case -2130706320:
			message = ResourceUtil.getString("hsp.auth.deactivated.member.alert");
			break;
		
		case 1310823:
		case -2130706329:
			// The wording depends on LncInfoManager.isObdaNo(): when it is true the toast variant
			// of the already-mapped string is used, otherwise the alert variant.
			message = LncInfoManager.isObdaNo() ? ResourceUtil.getString("hsp.toast.auth.login.hid.alert.alreadymapped") :
					ResourceUtil.getString("hsp.auth.login.hid.alert.alreadymapped");
			break;
		default:
			// Unlisted codes use the result's detail text. The generic message is formatted with
			// the code only when detail is null; for example, code 7 with no detail gives the
			// unknown-error string filled with 7. An empty but non-null detail is returned as it
			// is.
			message = res.getDetail() != null ? res.getDetail()	: ResourceUtil.getString("hsp.common.error.server.unknown", Integer.valueOf(code));
			break;
		}
		return message;
	}
	
	public static void showErrorAlertDialog(HSPResult res) {
		// Same as the two-argument form with no click listener.
		showErrorAlertDialog(res, null);
	}

	public static void showErrorAlertDialog(HSPResult res, DialogInterface.OnClickListener listener) {
		// Accepts any result; only failures are logged and shown.
		if (!res.isSuccess()) {
			// The caller trace in the log shows where the failing result came from.
			Log.e(TAG, res.toString() + " from " + DebugManager.getCallerTrace());
			DialogManager.showAlertDialogWithOkButton(HSPResultUtil.getErrorMessage(res), listener);
		}
	}

}
