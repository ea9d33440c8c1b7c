/*
 * Binds one customer review per row of a RecyclerView: reviewer, star rating, date and text, then
 * either the shop's reply or a reply button. Rows come from the EvaluateDto list handed to
 * AutoRVAdapter. onBindViewHolder reads the nested evaluate and reply objects of each item. A
 * listener set through setListener is attached to the reply button of rows that have no reply yet,
 * so it must be set before those rows are bound.
 */
package com.bellerel.fastorder.seller.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.EvaluateDto;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.EvaluateActivity;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.OSSImageUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

public class EvaluateRVAdapter extends AutoRVAdapter {
    private AdapterClickListener<EvaluateDto> listener;
    /**
     * Upper bound of the rating bar; each level step fills one star, so level 4 fills four of
     * five.
     */
    public static final int STAR_NUM_MAX = 5;

    public EvaluateRVAdapter(Context context, List<EvaluateDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.activity_evaluate_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //为item添加内容
        final EvaluateDto item = (EvaluateDto) list.get(position);
        ImageView iv_customer_logo = holder.getImageView(R.id.iv_customer_logo);
        TextView tv_customer_name = holder.getTextView(R.id.taker_name);
        // Flag 0 shows the fixed anonymous label with the default image; any other value loads the
        // logo and shows the name after a "***" prefix.
        if(item.getEvaluate().getAnonymous() == 0){
            tv_customer_name.setText("匿名用户");
            iv_customer_logo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_image));
        }else {
            // The context cast means this adapter must be built with an EvaluateActivity; any
            // other context throws ClassCastException here.
            OSSImageUtil.getInstance(). bindImage((EvaluateActivity)getContext(), null,
                    item.getLogoUrl(), iv_customer_logo);
            tv_customer_name.setText("***"+item.getEvaluate().getCustomerName());
        }
        RatingBar ratingBar = holder.get(R.id.rating_score);
        ratingBar.setNumStars(STAR_NUM_MAX);
        ratingBar.setRating(Float.valueOf(item.getEvaluate().getLevel()));
        // Dates show the day only in yyyy-MM-dd form, with no time of day.
        holder.getTextView(R.id.tv_eva_time).setText(DateUtils.dateToString(item.getEvaluate().getCreateTime(),"yyyy-MM-dd"));
        holder.getTextView(R.id.tv_eva_content).setText(item.getEvaluate().getContent());
        RelativeLayout rl_reply = holder.get(R.id.rl_reply);
        // Both branches set the visibility of both reply areas, so a recycled row from the other
        // case does not show stale content.
        if (item.getReply() != null){
            TextView tv_reply_time = holder.getTextView(R.id.tv_reply_time);
            TextView tv_reply_content = holder.getTextView(R.id.tv_reply_content);
            TextView tv_reply = holder.getTextView(R.id.tv_reply);
            tv_reply_content.setText(item.getReply().getContent());
            tv_reply_time.setText(DateUtils.dateToString(item.getReply().getCreateTime(),"yyyy-MM-dd"));
            tv_reply.setText("商家回复");
            holder.get(R.id.ll_reply).setVisibility(View.GONE);
            rl_reply.setVisibility(View.VISIBLE);
        }else {
            holder.getTextView(R.id.tv_reply_option).setText("回复");
            holder.getImageView(R.id.iv_reply).setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.reply));
            LinearLayout ll_reply = holder.get(R.id.ll_reply);
            rl_reply.setVisibility(View.GONE);
            ll_reply.setVisibility(View.VISIBLE);
            ll_reply.setClickable(true);
            // The click handler is attached only if a listener exists at bind time; a listener set
            // later reaches only rows bound afterwards.
            if (listener != null) {
                ll_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.OnClick(item);
                    }
                });
            }
        }
    }

    public AdapterClickListener<EvaluateDto> getListener() {
        return listener;
    }

    public void setListener(AdapterClickListener<EvaluateDto> listener) {
        this.listener = listener;
    }
}
