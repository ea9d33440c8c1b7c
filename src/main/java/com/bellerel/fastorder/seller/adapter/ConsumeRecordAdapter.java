/*
 * Shows consumption records with amount, a sign mark, a status line, the creation time and the
 * goods text. A record in state 0 is shown as pending in the hint color; every other state counts
 * as completed, and the record type then picks the sign and color.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.ConsumeRecord;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

public class ConsumeRecordAdapter extends AutoRVAdapter<ConsumeRecord> {

    public ConsumeRecordAdapter(Context context, List<ConsumeRecord> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConsumeRecord info = list.get(position);

        TextView tv_consume = holder.getTextView(R.id.tv_consume);
        TextView tv_consume_status = holder.getTextView(R.id.tv_consume_status);
        TextView mark = holder.getTextView(R.id.tv_mark);
        // A pending record (state 0) shows no "+" or "-".
        if (info.getState() == 0) {
            mark.setText("");
            // doubleValue followed by String.valueOf prints the amount in Double form, for example
            // 12.50 shows as 12.5 and 3 as 3.0.
            tv_consume.setText(String.valueOf(info.getConsume().doubleValue()));
            tv_consume.setTextColor(ResourceManagerUtil.getColor(R.color.txt_hint));
            tv_consume_status.setText("消费状态：待验证");
        } else {
            // The amount text is built the same way as for a pending record; only the status line,
            // the mark and the colors differ.
            tv_consume.setText(String.valueOf(info.getConsume().doubleValue()));
            tv_consume_status.setText("消费状态：已完成");
            // Types 0, 1 and 3 show "+" in txt_main, and types 2, 4 and 5 show "-" in the main
            // color; any other type leaves the mark and amount color as the recycled row last had
            // them.
            switch (info.getType()) {
                case 0:
                    mark.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                    mark.setText("+");
                    tv_consume.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                    break;
                case 1:
                    mark.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                    mark.setText("+");
                    tv_consume.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                    break;
                case 2:
                    mark.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                    mark.setText("-");
                    tv_consume.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                    break;
                case 3:
                    mark.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                    mark.setText("+");
                    tv_consume.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                    break;
                case 4:
                    mark.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                    mark.setText("-");
                    tv_consume.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                    break;
                case 5:
                    mark.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                    mark.setText("-");
                    tv_consume.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                    break;
            }
        }

        // The full timestamp down to the second is shown, unlike the pending or completed status,
        // which has no time.
        holder.getTextView(R.id.tv_consume_time).setText(DateUtils.dateToString(info.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
        holder.getTextView(R.id.tv_consume_goods).setText(info.getGoods());

    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.activity_consume_item;
    }


}
