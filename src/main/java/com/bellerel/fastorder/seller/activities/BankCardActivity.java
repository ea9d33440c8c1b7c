/*
 * Shows one bank card passed in through the launching Intent: the bank name, a logo and a card
 * background picked by BankCardUtil, and the number masked down to its last four characters.
 * actionStart packs the card as a Serializable extra under "card", and initView reads it back
 * after xUtils has injected the views in onCreate. With no card, an empty-card layout is inflated
 * into the frame instead. The title-bar back area finishes the page.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.Entity.BankCard;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.BankCardUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 银行卡详情页
 */
@ContentView(R.layout.activity_bankcard)
public class BankCardActivity extends BaseActivity {
    public static final int BANK_REQUEST = 3;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_bank_bg)
    private RelativeLayout rl_bank_bg;
    @ViewInject(R.id.iv_banklogo)private ImageView iv_banklogo;
    @ViewInject(R.id.tv_bankname)private TextView tv_bankname;
    @ViewInject(R.id.tv_card)private TextView tv_card;
    @ViewInject(R.id.fl_bankcard)
    private FrameLayout fl_bankcard;
    /**
     * Holds the inflated empty-card layout; it is set only when no card arrived with the Intent.
     */
    private View view;
    private BankCard card;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initView, because initView uses the injected view fields,
        // and they stay null until this call.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        tv_title.setText("银行卡");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_1));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));

        // The key has to match the one actionStart uses; a missing or null extra leads to the
        // empty-card branch.
        card = (BankCard)getIntent().getSerializableExtra("card");
        if(card !=null) {
            String lastFour="";

            tv_bankname.setText(card.getBankName());
            // The logo is replaced only when the lookup by bank name yields a drawable; otherwise
            // the layout's default image stays.
            if(BankCardUtil.getBankNameLogo(card.getBankName())!=null){
                iv_banklogo.setImageDrawable(BankCardUtil.getBankNameLogo(card.getBankName()));}
            int len=card.getCard().length();
            // Reads the last four characters by counting back from the end, so the number needs at
            // least four characters: for "6222021234567890123" (length 19), i = 0..3 reads indexes
            // 15..18 and gives "0123".
            for(int i=0;  i<4;i++){
                lastFour=lastFour+  card.getCard().charAt(len-(4-i));
            }
            tv_card.setText("**** **** **** "+lastFour);
            tv_bankname.setText(card.getBankName());
            // The background is looked up by card number, not by bank name, and is applied only
            // when that lookup is non-null.
            if(BankCardUtil.getBankbg(card.getCard())!=null) rl_bank_bg.setBackground(BankCardUtil.getBankbg(card.getCard()));
        }else {
            view = View.inflate(BankCardActivity.this, R.layout.empty_card, null);
            fl_bankcard.addView(view);
        }
    }

    /**
     * xUtils routes clicks on the back area here.
     */
    @Event(value = {R.id.rl_title_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * Starts the page without waiting for a result; passing a null card shows the empty-card
     * layout.
     */
    public static void actionStart(Context context, BankCard card){
        Intent intent=new Intent(context,BankCardActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("card",card);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
