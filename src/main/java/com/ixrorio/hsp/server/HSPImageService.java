package com.ixrorio.hsp.server;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * 서비스별 이미지 처리에 대한 HSP 컨텍스트
 */
public final class HSPImageService {
	
	private static final String TAG = "HSPImageService";
	
	private HSPImageService() {
		
	}
	
	/**
	 * Returns null for a null bitmap, and the POST is then made without a body.
	 */
	private static HttpEntity getHttpEntity(Bitmap postImage)
	{
		HttpEntity reqEntity = null;
		
		if(postImage != null)
		{
			reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 50 has no effect on the output.
			postImage.compress(Bitmap.CompressFormat.PNG, 50, baos);
			byte[] data = baos.toByteArray();
			
			String fileType = "png";
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
			Formatter fileName = new Formatter();
			// The file name is the current time in milliseconds, for example "1700000000000.png",
			// and it is also used as the multipart part name.
			fileName.format("%d.%s", System.currentTimeMillis(), fileType);
			
			Log.d(TAG, "Upload Attach change Image File Name: " + fileName);
			
			ContentBody postFilebody = new ByteArrayBody(data, mimeType, fileName.toString());
			((MultipartEntity)reqEntity).addPart(fileName.toString(), postFilebody);
		}
		
		return reqEntity;
	}
	
	private static String getIconUrl(String iconPath) {
		String imageServerUrl = LncInfoManager.getImageServerUrl();
		if(TextUtils.isEmpty(imageServerUrl)) {
			return null;
		}
		return imageServerUrl + iconPath;
	}
	
	/**
	 * A userNo of 0 targets the logged-in user, while the userNo query parameter is always the
	 * logged-in user.
	 */
	private static String getImageMessageSendUrl(long userNo) {
		String photoServerUrl = LncInfoManager.getPhotoServerUrl();
		String url = null;
		if(!TextUtils.isEmpty(photoServerUrl)) {
			long loginUserNo = HSPCore.getInstance().getMemberNo();
			url = photoServerUrl 
					+ "/hsp1_1/profiles/" 
					+ (userNo==0 ? loginUserNo : userNo) 
					+ "/attach?auth=" 
					+ StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()) 
					+ "&userNo=" 
					+ loginUserNo;
		}
		return url;
	}
	
	private static String getResizeImageMessageUrl(String imageUrl, int width, int height) {
		String imageResizeServerUrl = LncInfoManager.getImageResizeServerUrl();
		
		if(TextUtils.isEmpty(imageResizeServerUrl)) {
			return null;
		}
		
		// The source image URL is encoded so that its own query string stays inside the src
		// parameter.
		return imageResizeServerUrl + "@?src=" + StringUtil.getUrlEncodedString(imageUrl) + "&width=" + width + "&height=" + height + "&opt=8";
	}

	/**
	 * Method for getting a user photo meta info URL.<br>
	 * @param userNo If the user no is 0 or not defined, it will use to login user no.
	 * @return URL
	 */
	public static String getUserPhotoMetaInfoUrl(long userNo) {
		String photoServerUrl = LncInfoManager.getPhotoServerUrl();
		String url = null;
		if(!TextUtils.isEmpty(photoServerUrl)) {
			long loginUserNo = HSPCore.getInstance().getMemberNo();
			url = photoServerUrl 
					+ "/hsp1_1/profiles/" 
					+ (userNo==0 ? loginUserNo : userNo) 
					+ "/slots?auth=" + StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()) 
					+ "&userNo=" 
					+ loginUserNo;
		}
		return url;
	}
	
	private static String getUserPhotoUploadUrl(long userNo, int slotNo) {
		String photoServerUrl = LncInfoManager.getPhotoServerUrl();
		String url = null;
		if(!TextUtils.isEmpty(photoServerUrl)) {
			long loginUserNo = HSPCore.getInstance().getMemberNo();
			url = photoServerUrl 
					+ "/hsp1_1/profiles/" 
					+ (userNo==0 ? loginUserNo : userNo) 
					+ "/slots/"
					+ (slotNo==0 ? 1 : slotNo)
					+ "?auth=" 
					+ StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()) 
					+ "&userNo=" 
					+ loginUserNo
					+ "&gameNo=" 
					+ HSPCore.getInstance().getGameNo()
					+ "&serviceDomain="
					+ HSPServiceDomain.getServiceDomain();
		}
		return url;
	}
	
	/**
	 * isThumbnail is written straight into the thumbnail parameter, so true yields
	 * "thumbnail=true". Unlike the other profile URLs, this one carries no auth ticket.
	 */
	public static String getUserPhotoUrl(long userNo, int slotNo, boolean isThumbnail) {
		String photoServerUrl = LncInfoManager.getPhotoServerUrl();
		String url = null;
		if(!TextUtils.isEmpty(photoServerUrl)) {
			long loginUserNo = HSPCore.getInstance().getMemberNo();
			url = photoServerUrl 
					+ "/hsp1_1/profiles/" 
					+ (userNo==0 ? loginUserNo : userNo) 
					+ "/slots/"
					+ (slotNo==0 ? 1 : slotNo)
					+ "/photo?thumbnail=" 
					+ Boolean.toString(isThumbnail) 
					+ "&userNo=" 
					+ loginUserNo;
		}
		return url;
	}
	
	/**
	 * 사용자의 사진 정보를 비트맵 형태로 가져옴
	 * @param userNo 사용자 번호. 0이면 로그인 사용자 번호를 사용함.
	 * @param slotNo 사진 정보 슬롯 번호. 0이면 1번 슬롯을 사용함.
	 * @param isThumbnail thumbnail 요청 파라미터로 그대로 전달되는 값.
	 * @param eTag HTTP 요청 시 If-None-Match 값으로 사용할 eTag 값.<br>
	 * <ul>
	 * <li>0보다 큰 값일때는 HTTP 요청의 Request Header에 값을 설정함.</li>
	 * </ul>
	 * @param resHandler HTTP 응답에 대한 리스너
	 */
	public static void downloadUserPhoto(long userNo, int slotNo, boolean isThumbnail, long eTag, HSPHttpResHandler resHandler) {
		String url = getUserPhotoUrl(userNo, slotNo, isThumbnail);

		if(TextUtils.isEmpty(url)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("PHOTOSERVICE", 61446));
			return;
		}

        List<NameValuePair> headerList = null;
        // A non-positive eTag sends no If-None-Match header, so the server always returns the full
        // image.
        if(eTag > 0) {
            headerList = new LinkedList<NameValuePair>();
            headerList.add(new BasicNameValuePair("If-None-Match", Long.toString(eTag))); // eTag
        }

        HttpManager.requestGetWithHeader(url, headerList, HttpUtil.ResponseType.BITMAP, null, resHandler);
  	}
	
	public static void downloadIcon (String iconPath, final HSPHttpResHandler resHandler) {
		// An empty path is reported as code 4099, which is distinct from 61446 for a missing
		// server address.
		if(TextUtils.isEmpty(iconPath)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("ICONSERVICE", 4099));
			return;
		}
		String url = getIconUrl(iconPath);
		
		if(TextUtils.isEmpty(url)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("ICONSERVICE", 61446));
			return;
		}
		HttpManager.requestGet(url, HttpUtil.ResponseType.BITMAP, null, resHandler);
	}

	/**
	 * 이미 완성된 URL 을 통해서 이미지를 다운로드한다.
	 * @param fullImageUrl 다운로드할 이미지의 전체 URL
     * @param resHandler HTTP 응답에 대한 리스너
     */
	public static void downloadImage(String fullImageUrl, final HSPHttpResHandler resHandler) {
		if(TextUtils.isEmpty(fullImageUrl)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("ICONSERVICE", 4099));
			return;
		}
		List<NameValuePair> headerList = new ArrayList<NameValuePair>();
		// HEADER setting
		String header = "ANDROID/" + HSPCore.getInstance().getGameVersion() + "/" + android.os.Build.VERSION.RELEASE + "/" + HSPCore.getInstance().getGameNo();
		NameValuePair clientInfoNVP = new BasicNameValuePair("X-OBS-Client", header);
		headerList.add(clientInfoNVP);
		Log.d(TAG, "GET Image Header: " + headerList);
		HttpManager.requestGet(fullImageUrl, HttpUtil.ResponseType.BITMAP, headerList, resHandler);
	}
	
	public static void downloadResizeImageMessage(String iconPath, int width, int height, final HSPHttpResHandler resHandler) {
		String url = getResizeImageMessageUrl(iconPath, width, height);
		
		if(TextUtils.isEmpty(url)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("MASHUP", 61446));
			return;
		}
		
		HttpManager.requestGet(url, HttpUtil.ResponseType.BITMAP, null, resHandler);
	}
	
	
	/**
	 * 사용자 사진 정보를 삭제한다.
	 * @param userNo 사용자 번호. 0이면 로그인 사용자 번호를 사용함.
	 * @param slotNo 삭제할 사용자의 사진정보 슬롯 번호. 0이면 1번 슬롯을 사용함.
	 * @param resHandler HTTP 응답에 대한 리스너.
	 */
  	public static void deleteUserPhoto(long userNo, int slotNo, final HSPHttpResHandler resHandler) {  		
  		// Deleting uses the same URL as uploading, so the same slot and user defaulting applies.
  		String urlString = getUserPhotoUploadUrl(userNo, slotNo);
  		if(TextUtils.isEmpty(urlString)) {
  			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("PHOTOSERVICE", 61446));
			return;
		}
  		HttpManager.requestDelete(urlString, HttpUtil.ResponseType.NONE, null, resHandler);
  	}
  	
  	/**
	 * 사용자의 사진 정보를 업로드한다.
	 * @param userNo 사용자 번호. 0이면 로그인 사용자 번호를 사용함.
	 * @param slotNo 업로드할 사용자의 사진정보 슬롯 번호. 0이면 1번 슬롯을 사용함.
	 * @param bitmap 업로드할 이미지 정보. PNG로 압축하여 multipart로 전송함.
	 * @param resHandler HTTP 응답에 대한 리스너.
	 */
  	public static void uploadUserPhoto(long userNo, int slotNo, Bitmap bitmap, final HSPHttpResHandler resHandler) {
  		String urlString = getUserPhotoUploadUrl(userNo, slotNo);
  		if(TextUtils.isEmpty(urlString)) {
  			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("PHOTOSERVICE", 61446));
			return;
		}
  		HttpEntity reqEntity = getHttpEntity(bitmap);
  		HttpManager.requestPost(urlString, HttpUtil.ResponseType.NONE, reqEntity, null, resHandler);
  	}
  	
	/**
	 * 사용자 이미지 메시지 전송.
	 * @param userNo 전송 대상 사용자 번호. 0 또는 정의되지 않은 경우에 로그인 사용자에게 전송.
	 * @param bitmap 전송할 이미지 정보. PNG로 압축하여 multipart로 전송함.
	 * @param resHandler HTTP 응답에 대한 리스너.
	 */
	public static void sendImageMessage(long userNo, Bitmap bitmap, final HSPHttpResHandler resHandler) {
		String urlString = getImageMessageSendUrl(userNo);
		if(TextUtils.isEmpty(urlString)) {
			HandlerDelegator.delegateEventHolder(resHandler, null, HSPResult.getResult("MASHUP", 61446));
			return;
		}
		HttpEntity reqEntity = getHttpEntity(bitmap);
		// The response is requested as a STRING here, whereas photo upload ignores the body by
		// using NONE.
		HttpManager.requestPost(urlString, HttpUtil.ResponseType.STRING, reqEntity, null, resHandler);
	}
	
}
