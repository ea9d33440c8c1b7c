/*
 * Shows the seller's balance and runs a recharge flow. initView fetches "/seller/info", and
 * BalanceNumCallBack animates the returned money into tv_balance. A recharge passes through
 * several steps in order: the amount dialog calls postData, which posts to "/comsume";
 * RechargeCallback receives an order id and calls pay; pay builds the order parameters and asks
 * the server's "/alipay/sign" endpoint for a signature; PayCallBack appends that signature and
 * runs PayTask.payV2 on a background thread. When the status comes back as "9000", the balance is
 * fetched again on the UI thread. The screen also opens the detail and cash screens and refreshes
 * the balance on one specific activity result.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.PayResult;
import com.bellerel.fastorder.seller.Entity.SellerInfo;
import com.bellerel.fastorder.seller.Factory.DialogFactory;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.MoneyUtils;
import com.bellerel.fastorder.seller.utils.Pay.Biz_content;
import com.bellerel.fastorder.seller.utils.Pay.OrderInfoUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.RiseNumberTextView;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_balance)
public class MineBalanceActivity extends BaseActivity {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_balance)
    private RiseNumberTextView tv_balance;
    @ViewInject(R.id.bt_recharge)
    private Button bt_recharge;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.rl_option)
    private RelativeLayout rl_option;
    /**
     * Last balance received from the server; only BalanceNumCallBack sets it.
     */
    private BigDecimal myMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the activity is being recreated; every tracked activity is
        // closed and the launch intent is started in a new task, after which initView still runs.
        if(savedInstanceState!=null){
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            //添加flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView(){
        tv_title.setText("我的余额");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.black));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        tv_option.setText("查看明细");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
        rl_option.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        // No query parameters are needed; the reply is handled by BalanceNumCallBack, which the
        // payment flow and onActivityResult also use.
        HttpUtil.getInstance().get("/seller/info",null,new BalanceNumCallBack());
    }

    /**
     * orderId is the id the server returned from "/comsume", and totalAmount is the trimmed dialog
     * text, passed unchanged. The passback JSON is built from JsonResult.build with the code 2 and
     * the seller id, then URL-encoded; if encoding throws, encodeConsume keeps its initial value.
     */
    private void pay(final String orderId, final String totalAmount){
        String encodeConsume = "";
        JsonResult jsonResult = JsonResult.build(2, "", DataUtil.getSellerid());
        String json_passback = JsonUtils.objectToJson(jsonResult);
        LogUtil.i("passback："+json_passback);
        try {
            encodeConsume = URLEncoder.encode(json_passback,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.i("encodepass："+encodeConsume);
        //创建传入的json数据
        Biz_content biz_content = new Biz_content();
        biz_content.setTimeout_express("30m");
        biz_content.setSeller_id(ResourceManagerUtil.getString(R.string.PID));
        biz_content.setProduct_code("QUICK_MSECURITY_PAY");
        biz_content.setTotal_amount(totalAmount);
        biz_content.setSubject("商家充值");
        biz_content.setBody("树叶余额");
        biz_content.setOut_trade_no(orderId);
        //创建json 将数据放入
        String json_content = JsonUtils.objectToJson(biz_content);
        LogUtil.i("json_content:"+json_content);
        // Two strings are built from the same parameter map. sign is sent to the server as
        // "content" to be signed, and orderParam is kept in PayCallBack so the signature can be
        // appended to it later.
        Map<String,String> paramsMap= OrderInfoUtil.buildOrderParamMap(ResourceManagerUtil.getString(R.string.APP_ID),json_content, encodeConsume,true);
        String sign = OrderInfoUtil.getSignCheck(paramsMap);
        final String orderParam = OrderInfoUtil.buildOrderParam(paramsMap);
        // The signing URL is base.url from HttpUtil's resource properties plus "/alipay/sign".
        // Cookies are enabled on this request.
        RequestParams params = new RequestParams(HttpUtil.getInstance().getResource().getProperty("base.url")+"/alipay/sign");
        params.setUseCookie(true);
        params.addBodyParameter("content", sign);
        params.addBodyParameter("charset", "utf-8");
        params.addBodyParameter("signType", "RSA2");
        x.http().get(params, new PayCallBack(orderParam));
    }

    /**
     * money is the validated dialog text. It is kept in RechargeCallback because the reply carries
     * only the order id, and pay still needs the amount.
     */
    private void postData(String money){
        Map<String,String> map=new HashMap<>();
        map.put("userType", String.valueOf(0));
        map.put("consume",money);
        map.put("goods","树叶余额");
        HttpUtil.getInstance().post("/comsume",map,new RechargeCallback(money));
    }

    @Event(value = {R.id.rl_title_back,R.id.bt_recharge,R.id.rl_option,R.id.bt_cash})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.bt_recharge:
                // DialogFactory returns a general dialog for code 102, and the code casts it to
                // UpdateInfoDialog to reach setTitleText and getEdit.
                final UpdateInfoDialog moneyDialog=(UpdateInfoDialog)DialogFactory.createDialog(UpdateInfoDialog.TYPE,this);
                moneyDialog.setTitleText("账户充值");
                moneyDialog.getEdit().setHintTextColor(ResourceManagerUtil.getColor(R.color.txt_hint));
                moneyDialog.getEdit().setHint("请输入充值金额");
                moneyDialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                moneyDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before validation, so an invalid amount only
                        // shows a toast and the user has to tap recharge again.
                        moneyDialog.dismiss();
                        // Only text that MoneyUtils.isNumber accepts reaches postData; the same
                        // trimmed string is passed on, not a parsed number.
                        if(moneyDialog.getText() != null && MoneyUtils.isNumber(moneyDialog.getText().trim())) {
                            postData(moneyDialog.getText().trim());
                        }else {
                            Toast.makeText(getApplicationContext(),"亲输入的金额不合法哦！",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                moneyDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moneyDialog.dismiss();
                    }
                });
                moneyDialog.show();
                break;
            case R.id.rl_option:
                MineConsumeActivity.actionStart(this);
                break;
            case R.id.bt_cash:
                CashActivity.actionStart(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The balance is reloaded only for CashActivity's request code together with its success
        // result; any other pair is ignored.
        if(requestCode==CashActivity.CASH_REQUEST&&resultCode==CashActivity.CASH_SUCCESS){
            HttpUtil.getInstance().get("/seller/info",null,new BalanceNumCallBack());
        }
    }

    public static void actionStart(Context context){
        Intent intent=new Intent(context,MineBalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Carries the amount from postData through to pay.
     */
    private class RechargeCallback implements Callback.CommonCallback<String>{
        private String money;

        public RechargeCallback(String money) {
            this.money = money;
        }

        @Override
        public void onSuccess(String result) {
            LogUtil.i("充值获取id:"+result);
            JsonResult jsonResult=JsonResult.format(result);
            if(jsonResult.getStatus()==200){
                // The order id is read by writing getData back to JSON and parsing it as a String.
                String orderId=JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()),String.class);
                pay(orderId,money);

            }else {
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            Toast.makeText(getApplicationContext(),throwable.toString(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Holds the unsigned order string built in pay; it gets the signature only when the server
     * replies.
     */
    private class PayCallBack implements Callback.CommonCallback<String>{
        private String orderParam;

        public PayCallBack(String orderParam) {
            this.orderParam = orderParam;
        }

        @Override
        public void onSuccess(String result) {
            LogUtil.i("签名结果："+result);
            JsonResult jsonResult = JsonResult.format(result);
            if (jsonResult.getStatus() == 200) {
                String sign = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class);
                String encodeSign = "";
                try {
                    // The signature is URL-encoded before it is appended. For example, orderParam
                    // "a=1&b=2" with the signature "x+y" becomes "a=1&b=2&sign=x%2By".
                    encodeSign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final String info = orderParam + "&"+"sign="+encodeSign;
                Log.i("info", info);
                // payV2 is called on a new Thread, not on the UI thread. Every toast and the
                // balance reload is posted back with runOnUiThread.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(MineBalanceActivity.this);
                        Map<String, String> result = alipay.payV2(info, true);

                        PayResult payResult = new PayResult(result);
                        String subject = payResult.getResultStatus();
                        // Only the result status "9000" takes the success branch, which shows
                        // "充值成功" and fetches the balance again. Every other status shows "充值失败".
                        if (subject.equals("9000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "充值成功", Toast.LENGTH_SHORT).show();
                                    HttpUtil.getInstance().get("/seller/info",null,new BalanceNumCallBack());
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "充值失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            Toast.makeText(getApplicationContext(),throwable.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Shared by three triggers: the first load in initView, onActivityResult, and a payment with
     * status "9000".
     */
    private class BalanceNumCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String result) {
            LogUtil.i("余额界面获取结果"+result);
            JsonResult jsonResult=JsonResult.format(result);
            if(jsonResult.getStatus()==200){
                SellerInfo info=JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()),SellerInfo.class);
                myMoney=info.getMoney();
                // The target number and the duration are set before start, so the animation runs
                // up to the new balance over MONEY_LOAD_TIME. The BigDecimal is converted with
                // floatValue for this view.
                tv_balance.withNumber(myMoney.floatValue());
                tv_balance.setDuration(MONEY_LOAD_TIME);
                tv_balance.start();
            }else {
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            Toast.makeText(getApplicationContext(),"获取余额信息失败",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Animation length given to tv_balance.setDuration each time the balance loads.
     */
    public static final long MONEY_LOAD_TIME=1500;
}
