package com.cylatro.ghcpatientadr;

import android.content.Context;

import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.bean.ar;
import com.umeng.socialize.bean.k;
import com.umeng.socialize.bean.p;
import com.umeng.socialize.common.s;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.m;

import java.util.Map;

/**
 * Async share to several platforms at once, with one combined status delivered to the listener.
 */
class MultiPlatformShareTask extends s
{

    MultiPlatformShareTask(ShareManager manager, SocializeListeners.MulStatusListener statusListener, Context ctx, ar targets[], UMShareMsg msg, Map codes)
    {
        super();
        shareController = manager;
        listener = statusListener;
        context = ctx;
        shareArgs = targets;
        shareMsg = msg;
        extraCodes = codes;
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
    }

    protected k buildResult()
    {
        if(shareController.canShare(context))
        {
            return shareController.postShare(context, shareArgs, shareMsg);
        } else
        {
            // When sharing is not possible, -104 is returned without posting to any platform.
            return new k(-104);
        }
    }

    protected void handleResult(k result)
    {
        super.a(result);
        Map<p, Integer> platformCodes = result.getPlatformCode();
        // extraCodes overrides the returned codes for the same platforms, so caller-supplied
        // statuses take priority when errors are reported.
        platformCodes.putAll(extraCodes);
        for(p platform : platformCodes.keySet())
        {
            int i = platformCodes.get(platform).intValue();
            // Errors are handled per platform, and each non-200 code is reported separately.
            if(200 != i)
            {
                m.errorHanding(context, platform, i);
            }
        }

        if(listener != null)
        {
            // Unlike SharePostTask, this fires no global listeners and does not reset the manager.
            listener.onComplete(result, result.getStCode(), shareController.entity);
        }
    }

    final ShareManager shareController;
    final SocializeListeners.MulStatusListener listener;
    final Context context;
    final ar shareArgs[];
    final UMShareMsg shareMsg;
    final Map extraCodes;
}
