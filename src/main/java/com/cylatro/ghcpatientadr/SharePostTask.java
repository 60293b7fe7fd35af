package com.cylatro.ghcpatientadr;

import android.content.Context;

import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.bean.ar;
import com.umeng.socialize.bean.k;
import com.umeng.socialize.bean.p;
import com.umeng.socialize.common.s;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.m;

/**
 * Async single-platform share: a() runs before the work, b() does the work, and a(Object) delivers
 * the result.
 */
class SharePostTask extends s
{

    final ShareManager shareController;
    final SocializeListeners.SnsPostListener listener;
    final String platformName;
    final String shareText;
    final Context context;
    final UMShareMsg shareMsg;
    final p platform;

    SharePostTask(ShareManager manager, SocializeListeners.SnsPostListener postListener, String name, String text, Context ctx, UMShareMsg msg, p media)
    {
        super();
        shareController = manager;
        listener = postListener;
        platformName = name;
        shareText = text;
        context = ctx;
        shareMsg = msg;
        platform = media;
    }

    @Override
    protected void a(Object result)
    {
    	handleResult((k)result);
    }

    @Override
    protected Object b()
    {
        return buildResult();
    }

    @Override
    protected void a()
    {
        super.a();
        if(listener != null)
        {
            listener.onStart();
        }
        // Global listeners are notified only while the entity's fire-callback flag is set.
        // handleResult clears the flag when it finishes.
        if(shareController.entity.isFireCallback())
        {
            shareController.listeners.fireAllListenersOnStart(SocializeListeners.SnsPostListener.class);
        }
    }

    protected k buildResult()
    {
    	ar sharePair = new ar(platformName, shareText);
        k result;
        if(shareController.canShare(context))
        {
            result = shareController.postShare(context, new ar[] {
                sharePair
            }, shareMsg);
            if(result == null)
            {
                // A null post result is reported as code -102.
                return new k(-102);
            }
        } else
        {
        	// Sharing not possible: report -104 unless the platform has a more specific status
        	result = new k(-104);
            // Starts from -104, then replaces it with the platform's own status unless that status
            // is -102.
            if(platform != null)
            {
                int i = result.getPlatformStatus(platform);
                if(-102 != i)
                {
                    result.setStCode(i);
                }
            }
        }
        return result;
    }

    protected void handleResult(k result)
    {
        super.a(result);
        p platformType = p.convertToEmun(platformName);
        int i = result.getPlatformStatus(platformType);
        // Any status other than 200 goes to the library's error handling before the listeners are
        // told.
        if(200 != i)
        {
            m.errorHanding(context, platformType, i);
        }
        if(listener != null)
        {
            listener.onComplete(platformType, i, shareController.entity);
        }
        if(shareController.entity.isFireCallback())
        {
            shareController.listeners.fireAllListenersOnComplete(SocializeListeners.SnsPostListener.class, platformType, i, shareController.entity);
        }
        // Teardown order matters: statistics are uploaded and listeners cleaned before the reset,
        // and the callback flag is cleared last so the next share starts disarmed.
        shareController.uploadStatistics(context, (StatisticsData)shareController.statistics);
        shareController.listeners.cleanListeners();
        shareController.reset();
        shareController.entity.setFireCallback(false);
    }

}
