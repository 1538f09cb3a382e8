/*
 * Accepts a hostname only when it is non-empty and the platform's default HTTPS hostname verifier
 * accepts it for the session.
 */
package com.zalneto.androidClient.helper;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustAnyHostnameVerifier implements HostnameVerifier{

	public boolean verify(String hostname, SSLSession session) {
		if(hostname==null||hostname.length()==0){
			return false;
		}else{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}
}
