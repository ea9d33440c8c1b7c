/*
 * Shows one activity passed in by actionStart: its begin and end dates and the foods the current
 * store has entered in it, where a long press on a food offers to withdraw it. postData fetches
 * the food list into foodDtos, which the adapter shares. A deletion goes through a single reused
 * confirmation dialog, then deleteFood's request, and on success another postData so the list
 * matches the server. Returning from the add screen with request code ACTIVE_MEAL_ADD and result
 * 200 also reloads. As in the other screens, recreation from saved state triggers AppExit and a
 * relaunch of the app.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.ActiveFoodDto;
import com.bellerel.fastorder.seller.Entity.Activity;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.ActiveFoodAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_activity_detail)
public class ActivityDetailActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
    /**
     * Extra key written by actionStart and read by initView; changing one without the other leaves
     * activity null.
     */
    public static final String DETAIL_KEY = "activity";
    /**
     * Request code expected back in onActivityResult; results carrying any other code are ignored.
     */
    public static final int ACTIVE_MEAL_ADD = 300;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_begin_date)
    private TextView tv_begin_date;
    @ViewInject(R.id.tv_end_date)
    private TextView tv_end_date;
    @ViewInject(R.id.rv_activity_food)
    private RecyclerView rv_activity_food;

    private Activity activity;
    private List<ActiveFoodDto> foodDtos;
    private ActiveFoodAdapter adapter;
    /**
     * Built once in initView and reused for every long press; only its click listeners change from
     * one press to the next.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView() {
        tv_title.setText("抢饭活动");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        // The Activity must have been supplied under DETAIL_KEY. The date fields, postData and the
        // add button all read from it, so a launch without the extra fails here.
        activity = (Activity) getIntent().getSerializableExtra(DETAIL_KEY);
        // Both dates are shown in the "yyyy-MM-dd" pattern, so the time of day is dropped.
        tv_begin_date.setText(DateUtils.dateToString(activity.getBeginTime(), "yyyy-MM-dd"));
        tv_end_date.setText(DateUtils.dateToString(activity.getEndTime(), "yyyy-MM-dd"));
        foodDtos = new ArrayList<>();
        adapter = new ActiveFoodAdapter(this, foodDtos);
        adapter.setOnItemLongClickListener(this);
        rv_activity_food.setLayoutManager(new LinearLayoutManager(this));
        rv_activity_food.setAdapter(adapter);
        dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText("确认下架该菜品吗？");
        dialog.setContentText("活动菜品下架后不会影响原菜品");
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");
        postData();
    }

    private void postData() {
        Map<String, String> param = new HashMap<>();
        // The activity id and store id go into both the path and the parameter map, so the request
        // carries each of them twice.
        param.put("activeid", String.valueOf(activity.getId()));
        param.put("storeid", DataUtil.getStoreid());
        HttpUtil.getInstance().get("/activity/" + activity.getId() + "/food/" + DataUtil.getStoreid(), param, new ActiveFoodCallBack());
    }

    private void deleteFood(String foodId) {
        Map<String, String> param = new HashMap<>();
        param.put("id", foodId);
        // foodId is the MealActive id taken in onItemLongClick, not an index into foodDtos.
        HttpUtil.getInstance().get("/activity/store/food/remove/" + foodId, param, new DeleteActiveFoodCallBack());
        // This toast appears as soon as the request is sent, before any reply. The outcome arrives
        // later in DeleteActiveFoodCallBack.
        Toast.makeText(getApplicationContext(), "请稍后...", Toast.LENGTH_SHORT).show();
    }

    @Event({R.id.rl_title_back, R.id.rl_add_activefood})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_add_activefood:
                // Passes only the activity id, as a string.
                ActivityFoodAddActivity.acitonStart(this, String.valueOf(activity.getId()));
                break;
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    public static void actionStart(Context context, Activity activity) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(DETAIL_KEY, activity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                // foodDtos.get(position) runs when confirm is tapped, not at press time, so it
                // relies on the list not having been reloaded while the dialog was open.
                deleteFood(String.valueOf(foodDtos.get(position).getMealActive().getId()));
            }
        });
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the add screen answered this request code with result code 200. A
        // plain back press returns a cancelled result and does not trigger a reload.
        if (requestCode == ACTIVE_MEAL_ADD && resultCode == ActivityFoodAddActivity.ADD_SUCCESS) {
            postData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ActiveFoodCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String s) {
            LogUtil.i("参与活动的食物：" + s);
            JsonResult result = JsonResult.format(s);
            // Non-200 statuses show the server message and keep the foods loaded earlier.
            if (result.getStatus().intValue() == 200) {
                // The generic data object is re-serialized to JSON and parsed as ActiveFoodDto
                // entries, then merged into the list the adapter already holds.
                ListUtil.convertList(foodDtos, JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), ActiveFoodDto.class));
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            Toast.makeText(getApplicationContext(), "网络请求超时", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    private class DeleteActiveFoodCallBack implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String s) {
            LogUtil.i("下架活动菜品结果：" + s);
            JsonResult result = JsonResult.format(s);
            if (result.getStatus().intValue() == 200) {
                Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                // After a successful removal the whole list is fetched again instead of removing
                // the row locally, so the screen reflects the server's current state.
                postData();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Both network callbacks report any failure with the same timeout message, whatever
            // the throwable was.
            Toast.makeText(getApplicationContext(), "网络请求超时", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }
}
