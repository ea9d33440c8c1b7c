/*
 * Runs the seller's management screen. It shows today's turnover and order count as animated
 * counters, shows the latest notice, and opens the management screens when their entries are
 * tapped. One shared instance sits in a static field, and its inflated view is kept in a field and
 * reused. The first onCreateView injects the widgets, sets up the title bar and sends both the
 * notice request and the count request. Later calls only send the count request again.
 * OurNoticeCallBack and CountInfoCallback fill the widgets when the responses arrive.
 */
package com.bellerel.fastorder.seller.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerel.fastorder.seller.Entity.BusinessRecordsDto;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Notify;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.activities.ActivityActivity;
import com.bellerel.fastorder.seller.activities.CountDetailActivity;
import com.bellerel.fastorder.seller.activities.EvaluateActivity;
import com.bellerel.fastorder.seller.activities.FoodManageActivity;
import com.bellerel.fastorder.seller.activities.NotifyDetailActivity;
import com.bellerel.fastorder.seller.activities.StoreInfoActivity;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.SharedPreferencesUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.RiseNumberTextView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_main_manage)
public class ManageFragment extends Fragment{

    /**
     * The instance handed out by getInstance; after recycleInstance clears it, the next
     * getInstance call builds a new fragment.
     */
    private static ManageFragment fragment;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_tilte;

    @ViewInject(R.id.tv_title)
    private  TextView tv_title;

    @ViewInject(R.id.ll_manage_food)
    private LinearLayout ll_manage_food;

    @ViewInject(R.id.ll_manage_food_evaluate)
    private LinearLayout ll_manage_food_evaluate;

    @ViewInject(R.id.ll_manage_activity)
    private LinearLayout ll_manage_activity;

    @ViewInject(R.id.ll_store)
    private LinearLayout ll_store;

    @ViewInject(R.id.rl_count_detail)
    private RelativeLayout rl_count_detail;

    @ViewInject(R.id.tv_notice)
    private TextView tv_notice;

    private Notify notify;

    @ViewInject(R.id.tv_store_balance_all)
    private RiseNumberTextView tv_store_balance_all;

    @ViewInject(R.id.tv_order_num)
    private RiseNumberTextView tv_order_num;

    private View view;

    /**
     * Creates the fragment lazily on first call, so later callers share the same instance and its
     * kept view.
     */
    public static ManageFragment getInstance(){
        if (fragment == null){
            fragment = new ManageFragment();
        }
        return fragment;
    }

    public static void recycleInstance(){
        if (fragment != null ){
            fragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view survives across onCreateView calls, so the injected widgets and the loaded
        // notice are kept; only the day's counts are fetched again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
            getCountInfo();
            Map<String , String > map = new HashMap<>();
            // The notice request sends userType as the string "0".
            map.put("userType",String.valueOf(0));
            HttpUtil.getInstance().get("/app/notify", map, new OurNoticeCallBack());
        }
        else{
            getCountInfo();
        }
        return view;
    }

    private void initView(){
        rl_tilte.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        tv_title.setText("管理");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        // The notice stays unclickable until OurNoticeCallBack has loaded a notice, so the click
        // branch that reads notify only runs after notify is set.
        tv_notice.setClickable(false);
    }

    private void getCountInfo( ){
        // With no stored store id, no request is sent and both counters keep what they already
        // show.
        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("store_id" ,""))){
            Toast.makeText(getActivity() , "太快了，我好晕啊~~(>_<)~~" , Toast.LENGTH_SHORT).show();
        }else{
            Map<String, String> map = new HashMap<>();
            map.put("storeid", String.valueOf(DataUtil.getStoreid()));
            // The window runs from DateUtils' start of day to its end of day, both formatted as
            // "yyyy-MM-dd HH:mm:ss", so only today's records are summed.
            map.put("fromtime", DateUtils.dateToString(DateUtils.startOfDay(), "yyyy-MM-dd HH:mm:ss"));
            map.put("totime", DateUtils.dateToString(DateUtils.endOfDay(), "yyyy-MM-dd HH:mm:ss"));
            HttpUtil.getInstance().post("/seller/business/record", map, new CountInfoCallback());
        }
    }

    /**
     * xUtils binds clicks on each listed id to this method, and each branch opens one screen.
     */
    @Event({R.id.ll_store ,R.id.ll_manage_food , R.id.ll_manage_food_evaluate ,R.id.ll_manage_activity ,
    R.id.rl_count_detail , R.id.tv_notice})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.ll_manage_food :
                FoodManageActivity.actionStart(getActivity());
                break;

            case R.id.ll_manage_food_evaluate :
                EvaluateActivity.actionStart(getActivity());
                break;

            case R.id.ll_manage_activity :
                ActivityActivity.acitonStart(getActivity());
                break;

            case R.id.ll_store :
                StoreInfoActivity.actionStart(getActivity());
                break;

            case R.id.rl_count_detail :
                // The total is taken from the counter's current text, so the detail screen gets
                // the value on display; for example "42.5" becomes 42.5f.
                CountDetailActivity.actionStart(getActivity() , Float.valueOf(tv_store_balance_all.getText().toString()));
                break;

            case R.id.tv_notice :
                // Only the title goes in the intent; the notice body was stored under
                // "notify_content" when it loaded.
                NotifyDetailActivity.actionStart(getActivity() , notify.getTitle());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The kept view is detached from its old parent because Android will not add a view that
     * already has a parent to another container.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            if(view.getParent()!=null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Handles the notice response and fills tv_notice.
     */
    private class OurNoticeCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String res) {
            JsonResult result = JsonResult.format(res);
            LogUtil.i("公告："+res);
            if (result.getStatus() == 200){
                // The generic data object is serialised back to JSON and then mapped onto Notify
                // to get a typed object.
                notify = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()) , Notify.class);
                if (notify != null)
                {
                    tv_notice.setText(notify.getTitle());
                    SharedPreferencesUtil.putData("notify_content" , notify.getNotify());
                    // From here on a tap opens NotifyDetailActivity with this title.
                    tv_notice.setClickable(true);
                }else{
                    tv_notice.setText("暂无公告");
                }
            }else{
                // A non-200 status shows the server's message; the notice keeps its layout text
                // and stays unclickable.
                Toast.makeText(ApplicationUtils.getContext() , result.getMsg() , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A network failure is only logged, and the notice row stays as it was.
            LogUtil.e("获取公告信息失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Handles the business-record response and drives the two counters.
     */
    private class CountInfoCallback implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String res) {
            JsonResult result = JsonResult.format(res);
            LogUtil.i("获取统计信息" + res);
            if (result.getStatus() == 200){
                BusinessRecordsDto businessRecordsDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()), BusinessRecordsDto.class);
                // Sum today's turnover and order count over all records
                float count  = 0;
                int ordercount =0;
                // The records list is read again on each pass, while its size is read once before
                // the loop starts.
                for (int i=0 ,size = businessRecordsDto.getRecords().size();i<size ;i++){
                    count = count + businessRecordsDto.getRecords().get(i).getMoney();
                    ordercount = ordercount + businessRecordsDto.getRecords().get(i).getOrderCount();
                }
                // With no records the counters are not animated; they show zero, not what they
                // showed before (the view is kept and shown again, e.g. on the next day).
                if (!businessRecordsDto.getRecords().isEmpty()){
                    // As an example, records with money 12.5 and 30 and order counts 2 and 3
                    // animate the counters to 42.5 and 5.
                    tv_store_balance_all.withNumber(count);
                    tv_order_num.withNumber(ordercount);

                    // Each counter runs its animation over 1000 ms.
                    tv_store_balance_all.setDuration(1000);
                    tv_order_num.setDuration(1000);

                    tv_order_num.start();
                    tv_store_balance_all.start();
                } else {
                    tv_store_balance_all.setText("0.00");
                    tv_order_num.setText("0");
                }
            }else{
                Toast.makeText(ApplicationUtils.getContext() , result.getMsg() , Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed request leaves the counters unchanged and only shows a toast.
            Toast.makeText(ApplicationUtils.getContext() , "未获取到营业统计信息" ,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

}
