/*
 * Fetches the district list with one GET on a client whose timeout is set to 10 seconds.
 */
package com.cylatro.ghcpatientadr;

import com.lidroid.xutils.HttpUtils;

public class ServiceStationApi {
	
	private static final String DISTRICT_ID_PARAM = "&districtId=";

	
	private static HttpUtils createClient(){
		HttpUtils httpUtils = new HttpUtils();
		// 10 * 1000 = 10000 ms.
		httpUtils.configTimeout(10 * 1000);
		return httpUtils;
	}
	
	public static void getServiceStation(HttpCallback<String> httpCallback){
		HttpUtils httpUtils = createClient();
		// The URL is fixed; nothing is appended to the builder.
		StringBuilder sb = new StringBuilder("https://www.medservice.example/hyconsumer/consumer/consumerApp.html?type=district");
		String url = sb.toString();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, httpCallback);
		
	}
}
