/*
 * Runs HTTP DELETE, GET and POST requests off the caller's thread and reports each outcome to a
 * handler. Every public method builds an Apache HttpClient request and passes it to the private
 * request method. That method submits a task to HSPThreadPoolManager. The task queries the URL
 * through HttpUtil, turns the outcome into an HSPResult, and hands the result, status code and
 * body to HandlerDelegator together with the caller's owner object.
 */
package com.ixrorio.hsp.server;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.HttpUtil.ResponseType;
import com.ixrorio.hsp.util.Log;

import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public final class HttpManager {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private HttpManager() {}

	private static final String TAG = "HttpManager";
    private static void request(final ResponseType responseType, final HttpRequestBase httpRequest, final Object owner, final HSPHttpResHandler handler){

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The status stays -1 when HttpUtil returns no result, so the handler can tell "no
                // response" apart from any real HTTP status.
                int statusCode = -1;
				Object strResponse = null;
				HttpUtil.HttpResult result = HttpUtil.queryRESTurl(httpRequest, responseType);
				HSPResult _result;
				// A null result maps to code 4098, and any status other than 200 maps to 4115. The
				// body is kept only on 200, so in every other case the handler gets null content.
				if (result != null) {
					statusCode = result.getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						strResponse = result.getContent();
						_result = HSPResult.getSuccessResult("HTTPMANAGER");
					} else {
						_result = HSPResult.getResult("HTTPMANAGER", 4115);
					}
				} else {
					_result = HSPResult
							.getResult("HTTPMANAGER", 4098);
				}
                Log.d(TAG, "request: statusCode=" + statusCode);
                HandlerDelegator.delegateEventHolder(handler, owner, _result, statusCode, strResponse);
            }
        };
        // The call returns at once; the handler is reached only through the delegator once the
        // pool task finishes.
        HSPThreadPoolManager.execute(runnable);
    }
    public static void requestDelete(String requestUrl, ResponseType responseType, Object owner, HSPHttpResHandler handler){
        HttpDelete httpRequest = new HttpDelete(requestUrl);
        request(responseType, httpRequest, owner, handler);
    }
    public static void requestGet(String requestUrl, ResponseType responseType, Object owner, HSPHttpResHandler handler){
    	requestGetWithHeader(requestUrl, null, responseType, owner, handler);
    }

    public static void requestGetWithHeader(String requestUrl, List<NameValuePair> headerParams, ResponseType responseType, Object owner, HSPHttpResHandler handler){
        HttpGet httpRequest = new HttpGet(requestUrl);
        // This is set before the caller's headers, and addHeader appends rather than replaces, so
        // a caller-supplied Connection header would be sent alongside this one.
        httpRequest.setHeader("Connection","close");
		if (headerParams != null) {
			Iterator<NameValuePair> itr = headerParams.iterator();
			while (itr.hasNext()) {
				NameValuePair header = itr.next();
				httpRequest.addHeader(header.getName(), header.getValue());
			}
		}
        request(responseType, httpRequest, owner, handler);
    }

    public static void requestPost(String requestUrl, ResponseType responseType, HttpEntity httpEntity, Object owner, HSPHttpResHandler handler){
        HttpPost httpRequest = new HttpPost(requestUrl);
        // With a null entity the POST goes out with no body.
        if (httpEntity != null) {
            httpRequest.setEntity(httpEntity);
        }
        request(responseType, httpRequest, owner, handler);
    }
}
