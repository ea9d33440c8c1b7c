/*
 * Lists the seller's activities. initView builds an empty list, hands that same list object to
 * ActivityRVAdapter, and sends a GET to "/activity"; ActivityCallBack parses the reply into the
 * list and refreshes the adapter. Tapping a row opens ActivityDetailActivity for the entry at that
 * position. The list field is shared by the adapter, the click handler and the callback, and the
 * callback fills it in place rather than assigning a new list. Recreation from saved state takes
 * the same app-relaunch path used by the other screens.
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

import com.bellerel.fastorder.seller.Entity.Activity;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.ActivityRVAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_activity)
public class ActivityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rv_activity)
    private RecyclerView rv_activity;
    /**
     * Starts empty. Row positions reported by the adapter index straight into it, so it must hold
     * entries in the order the adapter shows them.
     */
    private List<Activity> activities;
    private ActivityRVAdapter adapter;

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

    private void initView(){
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        tv_title.setText("我的活动");
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        activities = new ArrayList<>();
        // The adapter receives this exact list, which is why the callback fills it in place and
        // then calls notifyDataSetChanged.
        adapter = new ActivityRVAdapter(this,activities);
        adapter.setOnItemClickListener(this);
        rv_activity.setLayoutManager(new LinearLayoutManager(this));
        rv_activity.setAdapter(adapter);
        rv_activity.addItemDecoration(new RecycleViewDivider(this,LinearLayoutManager.VERTICAL,15,ResourceManagerUtil.getColor(R.color.app_base)));
        // The request is asynchronous, so the list shows empty until onSuccess has run.
        HttpUtil.getInstance().get("/activity",null,new ActivityCallBack());
    }

    @Event({R.id.rl_title_back})
    private void getEvnet(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    public static void acitonStart(Context context){
        context.startActivity(new Intent(context,ActivityActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ActivityDetailActivity.actionStart(this,activities.get(i));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class ActivityCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String s) {
            LogUtil.i("获取活动："+s);
            JsonResult result = JsonResult.format(s);
            // Only status 200 counts as success. Any other status shows the server's msg text and
            // leaves the current list untouched.
            if(result.getStatus().intValue() == 200){
                // getData returns a generic object, so it is turned back into JSON and parsed as a
                // list of Activity before being merged into the adapter's list.
                ListUtil.convertList(activities,JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()),com.bellerel.fastorder.seller.Entity.Activity.class));
                adapter.notifyDataSetChanged();
            }else{
                Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // A network failure only shows a toast; the list keeps whatever it held before.
            Toast.makeText(getApplicationContext(),"活动获取异常，请检查网络",Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }
}
