/*
 * Wraps Apache HttpClient requests in GET, POST and DELETE helpers that all go through
 * queryRESTurl. Each call builds a new client, applies the configured timeout and runs the
 * request. It returns the status code with the body read as text, gunzipped when the entity
 * declares gzip, or as a resized bitmap for a successful BITMAP request. The connection manager is
 * then shut down, and any exception gives null instead of a result.
 */
package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPCore;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Http 통신을 하기 위한 유틸리티 클래스
 */
public final class HttpUtil {
	
	private static final String TAG = "HttpUtil";
	
	private HttpUtil() {
	}
	
	public static HttpResult queryRESTUrlWithDELETE(final String url) {
		HttpDelete deleteRequest = new HttpDelete(url);

		// DELETE and POST always read the body as a string.
		return queryRESTurl(deleteRequest, ResponseType.STRING);
	}
	
	public static HttpResult queryRESTUrlWithGET(final String url, ResponseType type) {
		HttpGet getRequest = new HttpGet(url);
		// Asks the server to close the connection after the response, since the client is shut
		// down after this one request.
		getRequest.setHeader("Connection", "close");

		return queryRESTurl(getRequest, type);
	}
	
	public static HttpResult queryRESTUrlWithGET(final String url, List<NameValuePair> nameValues, ResponseType type) {
		HttpGet getRequest = new HttpGet(url);
		getRequest.setHeader("Connection", "close");

		// Each pair is sent as a request header, not as a query parameter; a null list adds no
		// headers.
		if (nameValues != null) {
			for (NameValuePair o : nameValues) {
				getRequest.addHeader(o.getName(), o.getValue());
			}
		}

		return queryRESTurl(getRequest, type);		
	}

	public static HttpResult queryRESTUrlWithPOST(final String url, final HttpEntity entity) {
		HttpPost postRequest = new HttpPost(url);

		postRequest.setEntity(entity);

		return queryRESTurl(postRequest, ResponseType.STRING);
	}

	/**
	 * Executes the request and returns the status code with the response body,
	 * read as a string or a bitmap depending on the response type.
	 * Returns null when the request fails.
	 */
	public static HttpResult queryRESTurl(HttpRequestBase httpRequest, ResponseType responseType) {
		Log.d(TAG, "queryRESTurl: " + httpRequest.getURI());
		
		HttpClient httpclient = new DefaultHttpClient();
		
		try {
			HttpParams params = httpclient.getParams();
			// The timeout defaults to 10 seconds (10000 ms). When the core instance exists it is
			// replaced by the configured HTTP timeout, given in seconds; for example, a configured
			// 30 becomes 30000 ms. The same value is used for connecting and for waiting on data.
			int timeoutConnection = (int)10 * 1000;
			if(HSPCore.getInstance() != null){
				timeoutConnection = (int) HSPCore.getInstance().getConfiguration().getTimeoutHTTP() * 1000;
			}
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			//Set the default socket timeout (SO_TIMEOUT) 
			//in milliseconds which is the timeout for waiting for data.
			HttpConnectionParams.setSoTimeout(params, timeoutConnection);

			HttpResponse response = httpclient.execute(httpRequest);

			Log.i(TAG, "Request=" + httpRequest + "[Status: " + response.getStatusLine().toString() + " ]");
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity httpEntity = response.getEntity();

			Object result = null;

			// The requested type is used only for status 200 with a body; NONE leaves the content
			// null even on success.
			if (statusCode == 200 && httpEntity != null) {
				if (responseType == ResponseType.STRING) {
					InputStream content = null;
					if (httpEntity.getContentEncoding() != null && "gzip".equalsIgnoreCase(httpEntity.getContentEncoding().getValue())) {
						content = new GZIPInputStream(httpEntity.getContent());
					} else {
						content = httpEntity.getContent();
					}
					result = StringUtil.convertStreamToString(content); 
				} else if (responseType == ResponseType.BITMAP) {
					result = BitmapUtil.resizeBitmap(new BufferedHttpEntity(httpEntity).getContent());
				}
			} else {
				// For a non-200 status, or a 200 with no entity, any body is read as text whatever
				// the type. With no entity, the status line text becomes the content.
				if (httpEntity != null) {
					InputStream content = null;
					if (httpEntity.getContentEncoding() != null && "gzip".equalsIgnoreCase(httpEntity.getContentEncoding().getValue())) {
						content = new GZIPInputStream(httpEntity.getContent());
					} else {
						content = httpEntity.getContent();
					}
					result = StringUtil.convertStreamToString(content); 
				} else if (response.getStatusLine() != null) {
					result = response.getStatusLine().toString();
				}
			}
			
			// The status is passed through unchanged, so callers tell errors from success by
			// getStatusCode; the content may be null.
			return new HttpResult(statusCode, result);
			
		} catch (ClientProtocolException e) {

			Log.e(TAG, "There was a protocol based error", e);

		} catch (IOException e) {

			Log.e(TAG, "There was an IO Stream related error", e);
		} catch (Exception e) {
			Log.e(TAG, "what",e);
		} finally {
			// Runs on success and on failure, releasing the connections of the client created for
			// this call.
			httpclient.getConnectionManager().shutdown();
		}

		// Reached only after one of the exceptions above was logged.
		return null;
	}
	
	public static enum ResponseType {
		NONE(),
		STRING(),
		BITMAP();
	}
	
	/**
	 * Immutable pair of status code and content; the private constructor means only queryRESTurl
	 * creates it.
	 */
	public static final class HttpResult {
		
		private final int mStatusCode;
		
		private final Object mContent;
		
		private HttpResult(int statusCode, Object obj) {
			mStatusCode = statusCode;
			mContent = obj;
		}
		
		public Object getContent() {
			return mContent;
		}
		
		public int getStatusCode() {
			return mStatusCode;
		}
	}

}
