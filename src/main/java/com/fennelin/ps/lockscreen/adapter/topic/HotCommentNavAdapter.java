/*
 * Supplies one row type for a list that mixes several kinds of rows: it inflates a fixed layout
 * for a HotCommentNav item and binds no data from that item into it.
 */
package com.fennelin.ps.lockscreen.adapter.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennelin.ls.common.module.bean.social.TopicResponse;
import com.fennelin.ps.library.bbs.R;
import com.fennelin.ps.lockscreen.adapter2.BaseItemAdapter;

import java.util.List;

public class HotCommentNavAdapter extends BaseItemAdapter<TopicResponse.HotCommentNav>{

    public HotCommentNavAdapter(Context context, List<Object> items, BaseAdapter adapter) {
        super(context, items, adapter);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent, LayoutInflater inflater) {
        if(contentView == null){
            // The layout is inflated with no parent view. A recycled row is returned as it is,
            // since the row holds nothing that depends on the item.
            contentView = inflater.inflate(R.layout.topic_item_hot, null);
        }
        return contentView;
    }


}
