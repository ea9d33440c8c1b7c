/*
 * Binds each message row with its text and creation time. The time is shown to the minute in
 * yyyy-MM-dd HH:mm form, so 9:05 in the evening shows as 21:05 after the date.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;

import com.bellerel.fastorder.seller.Entity.Message;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.DateUtils;

import java.util.List;

public class MessageRVAdapter extends AutoRVAdapter {
    public MessageRVAdapter(Context context, List<Message> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_message;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Message item = (Message)list.get(position);
        holder.getTextView(R.id.tv_createTime).setText(DateUtils.
                dateToString(item.getCreateTime(),"yyyy-MM-dd HH:mm"));
        holder.getTextView(R.id.tv_message_content).setText(item.getMessage());
    }
}
