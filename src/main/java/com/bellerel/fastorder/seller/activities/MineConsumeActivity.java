/*
 * Shows the consume records from the server as a paged list with pull-to-refresh and load-more.
 * The activity is both the SpringView gesture listener and the xUtils string callback, so gestures
 * start requests and every reply comes back to onSuccess or onError on this same instance. Those
 * callbacks append to the shared records list, notify the adapter and always end the SpringView
 * animation. The page counter is the other shared state: onRefresh resets it to 1 and clears the
 * list, and onLoadmore increments it, before both call postData.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.DefaultFooter;
import com.bellerel.fastorder.seller.Container.DefaultHeader;
import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.ConsumePageInfo;
import com.bellerel.fastorder.seller.Entity.ConsumeRecord;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.ConsumeRecordAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.SpringView;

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

@ContentView(R.layout.activity_consume)
public class MineConsumeActivity extends BaseActivity implements SpringView.OnFreshListener, Callback.CommonCallback<String> {

    @ViewInject(R.id.spring_consume)
    private SpringView spring_consume;
    @ViewInject(R.id.rv_consume)
    private android.support.v7.widget.RecyclerView rv_consume;
    /**
     * The adapter is given this same list instance, so records must be mutated in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ConsumeRecord> records;
    private ConsumeRecordAdapter adapter;

    private SweetDialogImpl dialog;

    /**
     * 1-based page number sent with each request; after two load-more gestures it is 3, so the
     * request carries page=3 and rows=10.
     */
    private int page=1;
    /**
     * Fixed page size sent as the rows parameter on every request.
     */
    private static final int rows=10;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.title_divider)
    private View title_divider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the system is recreating this activity; the code then closes
        // every activity tracked by AppManager and starts the app's launch intent in a new task,
        // and initView still runs afterwards.
        if(savedInstanceState!=null){
            AppManager.getAppManager().AppExit();
            Intent relaunch = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            relaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(relaunch);
        }
        initView();
    }

    private void initView() {
        tv_title.setText("账单");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.black));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        title_divider.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));

        // Registering this activity is what routes pull-down to onRefresh and pull-up to
        // onLoadmore.
        spring_consume.setListener(this);
        spring_consume.setType(SpringView.Type.FOLLOW);
        spring_consume.setHeader(new DefaultHeader(this));
        spring_consume.setFooter(new DefaultFooter(this));
        rv_consume.setLayoutManager(new LinearLayoutManager(this));
        rv_consume.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,1, ResourceManagerUtil.getColor(R.color.app_base)));

        // The dialog, the list and the adapter are all built before the first request, so the
        // callbacks never find them null.
        dialog=new SweetDialogImpl();
        records=new ArrayList<>();
        adapter=new ConsumeRecordAdapter(this,records);
        rv_consume.setAdapter(adapter);
        // The request goes out before the dialog is shown, and both onSuccess and onError dismiss
        // that dialog.
        postData(page);
        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE,this);
    }

    /**
     * Builds a string-only query map with userType fixed at "0" plus the page and rows values,
     * then issues a GET to "/comsume" with this activity as the callback.
     */
    private void postData(int page){
        Map<String,String> params=new HashMap<>();
        params.put("userType",String.valueOf(0));
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(rows));
        HttpUtil.getInstance().get("/comsume",params,this);
    }

    @Event(value = {R.id.rl_title_back})
    private void getEvent(View view){
        finish();
    }

    public static void actionStart(Context context){
        Intent intent=new Intent(context,MineConsumeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.i(result);
        DialogUtil.dismiss(dialog);
        // Any status other than 200 is shown to the user as the server's message. getData is
        // turned back into JSON and then parsed as ConsumePageInfo, so any generic data object can
        // be mapped to that type.
        JsonResult json= JsonResult.format(result);
        int state=json.getStatus();
        if(state==200){
            String data=JsonUtils.objectToJson(json.getData());
            ConsumePageInfo pageInfo=JsonUtils.jsonToPojo(data,ConsumePageInfo.class);
            List<ConsumeRecord> newItem=pageInfo.getRecords();
            // A null or empty page is treated as the end of the data: a toast is shown and the
            // list is left untouched.
            if(newItem==null||newItem.size()==0){
                Toast.makeText(getApplicationContext(),"已经到底了哦",Toast.LENGTH_SHORT).show();
            }else{
                int size=newItem.size();
                // New items are appended in server order, so records holds all pages one after
                // another; a refresh only starts from scratch because onRefresh cleared the list
                // first.
                for(int index=0;index<size;index++){
                    records.add(newItem.get(index));
                }
                adapter.notifyDataSetChanged();
            }
            // This is called on both status branches, so the header and footer animation ends
            // whatever the result.
            spring_consume.onFinishFreshAndLoad();
        }else{
            page--; //请求失败，页码退回，下次仍加载这一页
            Toast.makeText(getApplicationContext(),json.getMsg(),Toast.LENGTH_SHORT).show();
            spring_consume.onFinishFreshAndLoad();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.i(ex.toString());
        DialogUtil.dismiss(dialog);
        page--; //请求失败，页码退回，下次仍加载这一页
        spring_consume.onFinishFreshAndLoad();
        Toast.makeText(getApplicationContext(),"网络异常,请检查您的网络",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onLoadmore() {
        // The counter is raised before the request, so postData asks for the next page.
        page++;
        postData(page);
    }

    @Override
    public void onRefresh() {
        // The list is cleared before the request so the reply replaces the old rows instead of
        // adding to them, and the adapter is told at once.
        records.clear();
        adapter.notifyDataSetChanged();
        page=1;
        postData(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
