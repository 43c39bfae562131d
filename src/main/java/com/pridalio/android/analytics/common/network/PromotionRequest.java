/*
 * Sends a request body as a JSON POST to one URL and returns the response text. request() opens
 * the connection and keeps it in fields, so close() can disconnect it from elsewhere. For https
 * URLs the connection is kept in both fields and given a hostname verifier that defers to the
 * platform default.
 */
package com.pridalio.android.analytics.common.network;

import android.annotation.SuppressLint;

import com.pridalio.android.analytics.common.interfaces.IRequest;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@SuppressLint("TrulyRandom")
public class PromotionRequest implements IRequest {
	private static final String TAG = "PromotionRequest";
	
	String mUrl;
	RequestData mRequestData;
	HttpsURLConnection mHttpsUrlConnection;
	HttpURLConnection mConnection;
		
	/**
	 * Delegates each check to the default verifier at call time, so it accepts exactly the hosts
	 * the default would accept.
	 */
	static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	public PromotionRequest(RequestData requestData, String url) {
		mRequestData = requestData;
		mUrl = url;
	}

	@Override
	public void close() {
		if (mConnection != null) {
			mConnection.disconnect();
		}
		if (mHttpsUrlConnection != null) {
			mHttpsUrlConnection.disconnect();
		}
		mConnection = null;
		mHttpsUrlConnection = null;
		// With the URL cleared, a later request() fails when building the URL, and that exception
		// is logged and rethrown.
		mUrl = null;
	}
	
	@Override
	public String request() throws Exception {
		StringBuilder sb = new StringBuilder();
		try
		{
			URL url = new URL(mUrl);
			String urlProtocol = url.getProtocol();
			
			if (urlProtocol.equals("https"))
			{
				mHttpsUrlConnection = (HttpsURLConnection) url.openConnection();
				mHttpsUrlConnection.setHostnameVerifier(hostnameVerifier);
				mConnection = mHttpsUrlConnection;
			}
			else
			{
				mConnection = (HttpURLConnection) url.openConnection();
			}
			
			// Both timeouts are in milliseconds: 10000 gives ten seconds to connect and ten
			// seconds to read.
			mConnection.setConnectTimeout(10000);
			mConnection.setReadTimeout(10000);
			mConnection.setRequestMethod("POST");
			mConnection.setRequestProperty("Content-Type","application/json");
			mConnection.setRequestProperty("Accept","application/json");
			mConnection.setDoInput(true);
			mConnection.setDoOutput(true);
			mConnection.connect();
			
			OutputStream os = mConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(mRequestData.getJsonData());
			
			writer.flush();
			writer.close();
			os.close();
			
			int responseCode = mConnection.getResponseCode();

			if (responseCode == 200)
			{
				BufferedReader br=new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
				String line = null;
				while((line=br.readLine())!=null){
					// Each line gets a trailing newline, so a one-line body "ok" comes back as
					// "ok\n".
					sb.append(line+"\n");
				}
				
				br.close();
			}
			else
			{
				String responseMessage = mConnection.getResponseMessage();
				// Any code other than 200, including other 2xx codes, is raised as an error
				// carrying the code and status message.
				throw new Exception("PromotionRequestException " + responseCode + " " + responseMessage);
			}
		}catch (Exception e) {
			Tracer.error(TAG, e.getMessage());
			// Errors are logged and then rethrown unchanged, so the caller still sees the original
			// exception.
			throw e;
		} finally {
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
		return sb.toString();
	}
}
