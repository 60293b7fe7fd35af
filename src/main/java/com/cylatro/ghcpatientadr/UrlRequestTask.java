package com.cylatro.ghcpatientadr;

import android.text.TextUtils;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * Fetches a URL in the background and hands the parsed result to a listener.
 */
class UrlRequestTask extends com.umeng.socialize.common.s {
  
  final SocializeListeners.UMDataListener listener; 
  final StringBuilder urlBuilder;

  final ResponseParser host;
  

  UrlRequestTask( ResponseParser host, StringBuilder urlBuilder, final SocializeListeners.UMDataListener listener ) {
    this.host = host;
    this.urlBuilder = urlBuilder;
    this.listener = listener; 
  }

  @Override
  protected void a(Object result) {
      notifyListener((Map<String, Object>)result);
  }

  @Override
  protected Object b() {
     return fetchResult();
  }
  
  
  protected Map<String, Object> fetchResult(){
      String jsonString = UrlFetcher.request( urlBuilder.toString() );
      return ResponseParser.parseResponse(host, jsonString);
  }
  

  protected void notifyListener(Map<String, Object> data) {
      super.a( data );
      
      // falls back to 200 when the response carries no errcode
      int status = 200;      
      Object obj = data.get("errcode");
      if(obj != null && !TextUtils.isEmpty(obj.toString())){
          status = Integer.parseInt(obj.toString());
      }
      
      listener.onComplete( status, data );
      
  } 
  
}
