/*
 * Reports the result of a post made through the Umeng share listener as a toast on
 * ShareSinaEditAticity; starting a post only writes a debug log.
 */
package com.cylatro.ghcpatientadr.activity;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareSinaListener implements SocializeListeners.SnsPostListener{

	final ShareSinaEditAticity activity;

	ShareSinaListener(ShareSinaEditAticity shareActivity) {
		activity = shareActivity;
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
		// Code 200 counts as success; any other code is shown in the failure toast.
		if(code == 200){
			Toast.makeText(activity,  "分享成功", Toast.LENGTH_SHORT).show();
		}
		else{
			Toast.makeText(activity, "分享失败 : error code : "+code,  Toast.LENGTH_SHORT).show();			
		}
		
	}

	@Override
	public void onStart() {
		Log.d("share", "123");
		
	}

}
