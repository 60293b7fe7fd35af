package com.cylatro.ghcpatientadr;

import android.content.Context;

import com.umeng.socialize.common.s;

/**
 * Background upload of share statistics.
 */
class StatisticsUploadTask extends s
{
    final StatisticsData statisticsData;
    final Context context;

    StatisticsUploadTask(ShareManager manager, StatisticsData data, Context ctx)
    {
    	super();
    	shareController = manager;
        statisticsData = data;
        context = ctx;
    }

    @Override
    protected Object b()
    {
        return uploadStatistics();
    }

    protected Void uploadStatistics()
    {
        // Local statistics are cleared only after the upload returns 200. On any other code they
        // are kept for a later upload.
        if(statisticsData.uploadStatisticsData(context) == 200)
        {
            shareController.entity.cleanStatisticsData(context, true);
        }
        return null;
    }
    
	final ShareManager shareController;
}
