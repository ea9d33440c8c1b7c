/*
 * Shows the seller's messages in a list that grows a page at a time on pull-up. initView connects
 * the SpringView footer and the RecyclerView adapter to one shared messages list, then getMessage
 * asks "/messages" for page 1. Each load-more gesture moves page forward and asks for the next
 * page. MessageCallBack ends the SpringView loading state, parses the reply, hands any returned
 * items to the shared list and tells the adapter to redraw; an empty page only shows a "no more"
 * toast.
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

import com.bellerel.fastorder.seller.Container.DefaultFooter;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Message;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.MessageRVAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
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

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements SpringView.OnFreshListener {
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.sv_message)
    private SpringView sv_message;
    @ViewInject(R.id.rv_message)
    private RecyclerView rv_message;
    /**
     * Created once in initView and given to the adapter by reference, so the callback adds rows by
     * changing this same list and then notifying the adapter.
     */
    private List<Message> messages;
    private MessageRVAdapter adapter;
    /**
     * One-based number of the last page requested; it starts at 1 for the first load. A failed
     * request moves it back, so the next load-more asks for the same page again.
     */
    private int page=1;
    /**
     * Page size sent with every request; with 15 rows, page 3 asks for items 31 to 45.
     */
    private static final int rows=15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the system is recreating this activity; the code then closes
        // every activity tracked by AppManager and starts the app's launch intent in a new task.
        // initView still runs afterwards.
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
        tv_title.setText("我的消息");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_1));
        sv_message.setListener(this);
        // The FOLLOW type together with the DefaultFooter provides the pull-up gesture that calls
        // onLoadmore on this listener.
        sv_message.setType(SpringView.Type.FOLLOW);
        sv_message.setFooter(new DefaultFooter(this));
        messages=new ArrayList<>();
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        rv_message.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 25, ResourceManagerUtil.getColor(R.color.app_base)));
        adapter=new MessageRVAdapter(this,messages);
        rv_message.setAdapter(adapter);
        // Initial request; the list stays empty until MessageCallBack returns.
        getMessage(page);
    }

    /**
     * The page parameter shadows the field, so the caller decides which page is fetched. The
     * request sends the seller id as userid, userType 0, the page and the page size, and it
     * returns at once; the reply arrives in a new MessageCallBack.
     */
    private void getMessage(int page){
        Map<String,String> map=new HashMap<>();
        map.put("userid", String.valueOf(DataUtil.getSellerid()));
        map.put("userType", String.valueOf(0));
        map.put("page", String.valueOf(page));
        map.put("rows", String.valueOf(rows));
        HttpUtil.getInstance().get("/messages",map,new MessageCallBack());
    }

    @Event(R.id.rl_title_back)
    private void getEvent(View view){
        if(view.getId()==R.id.rl_title_back)
            finish();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadmore() {
        // Pre-increment: page moves forward before the request, so after the first load-more it
        // holds 2 and page 2 is fetched.
        getMessage(++page);
    }

    /**
     * Starts this screen from any Context with no extras.
     */
    public static void actionStart(Context context){
        Intent intent=new Intent(context,MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MessageCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String result) {
            LogUtil.i("获得消息："+result);
            // Called before the status check, so the loading footer resets whether the reply is a
            // success, an error status or an empty page.
            sv_message.onFinishFreshAndLoad();
            JsonResult jsonResult=JsonResult.format(result);
            if(jsonResult.getStatus()==200){
                // getData returns a plain object, so it is written back to JSON and parsed again
                // as a List of Message.
                List<Message> temp= JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),Message.class);
                if(!temp.isEmpty()) {
                    // The shared list and the new page go to ListUtil.addconvertList, and then the
                    // adapter redraws its whole data set.
                    ListUtil.addconvertList(messages, temp);
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(getApplicationContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                }
            }else {
                // 请求失败，页码退回，下次加载仍请求这一页
                page--;
                Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // The loading state is also ended on a network error, so the footer does not stay in
            // its loading state.
            sv_message.onFinishFreshAndLoad();
            page--;
            Toast.makeText(getApplicationContext(),"错误："+throwable.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }
}
