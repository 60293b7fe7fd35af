/*
 * Fills the search screen's tag area with clickable tags sent by the server. A non-empty body is
 * parsed into Tags, and for each name in its mark list a TextView is inflated, given the tag text
 * and a shared margin LayoutParams, made to use the activity as click listener, and appended to
 * tagLayout. Failures are ignored, leaving the area as it was.
 */
package com.cylatro.ghcpatientadr.activity;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wefika.flowlayout.FlowLayout;
import com.cylatro.ghcpatientadr.R;
import com.cylatro.ghcpatientadr.bean.Tags;
import com.cylatro.ghcpatientadr.HttpCallback;
import com.cylatro.ghcpatientadr.HttpException;
import com.cylatro.ghcpatientadr.HttpResponse;
import com.cylatro.ghcpatientadr.utils.StringHelper;

/**
 * 搜索标签的回调方法
 */
class SearchTagsCallback extends HttpCallback<String> {

    final SearchActivity activity;

    SearchTagsCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse<String> response) {

        //返回已有的搜索标签内容
        if (!StringHelper.isEmpty(response.result)) {
            Tags tags = JSON.parseObject(response.result, Tags.class);
            // The parsed Tags must carry a non-null mark list; an empty list adds nothing.
            if (tags != null && tags.getMarkList().size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(activity.activity);
                //设置边距
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                        FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT);
                // Layout margins are in pixels: 20 to the right of and above each tag.
                params.rightMargin = 20;
                params.topMargin = 20;
                // One params object serves every tag view, so all tags get the same margins.
                TextView itemView;
                for (String tagName : tags.getMarkList()) {
                    // Inflating with a null parent drops the layout file's root layout parameters,
                    // so the params set below are the ones used.
                    itemView = (TextView) inflater.inflate(R.layout.biaoqian_search, null);
                    itemView.setText(tagName);
                    itemView.setLayoutParams(params);
                    // Every tag uses the activity as click listener, which receives the clicked
                    // TextView.
                    itemView.setOnClickListener(activity);
                    // Views are appended; running this again without clearing tagLayout would add
                    // the tags a second time.
                    activity.tagLayout.addView(itemView);
                }
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {

    }
}
