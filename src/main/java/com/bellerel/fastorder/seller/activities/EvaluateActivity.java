/*
 * Shows a store's customer evaluations, filtered by star level and paged 20 at a time, and lets
 * the seller reply to one. Each level from 0 (all) to 5 has its own cached EvaluateSection, and
 * the list shown on screen is rebuilt from the active section. A tab click, a load-more pull or a
 * finished reply calls postData, and EvaCallBack merges the returned page into the section for the
 * level that was requested. The fields page and level track the section being paged, and the
 * shared loading dialog is shown before each request and dismissed in EvaCallBack.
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
import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.EvaluateDto;
import com.bellerel.fastorder.seller.Entity.EvaluateSection;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.EvaluateRVAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ListUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.SpringView;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;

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

/**
 * 评价
 */
@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity implements SpringView.OnFreshListener ,AdapterClickListener<EvaluateDto>{

    //5星评价
    private static final int LEVEL_5 = 5;
    //4星评价
    private static final int LEVEL_4 = 4;
    //3星评价
    private static final int LEVEL_3 = 3;
    //2星评价
    private static final int LEVEL_2 = 2;
    //1星评价
    private static final int LEVEL_1 = 1;
    //所有评价
    private static final int ALL_LEVEL = 0;

    /**
     * Pull container whose footer drives onLoadmore; its fresh/load state is closed by EvaCallBack
     * on both success and error.
     */
    @ViewInject(R.id.sv_evaluate)
    private SpringView sv_evaluate;

    @ViewInject(R.id.tv_eva_all)
    private TextView tv_eva_all;

    @ViewInject(R.id.tv_eva_1)
    private TextView tv_eva_1;

    @ViewInject(R.id.tv_eva_2)
    private TextView tv_eva_2;

    @ViewInject(R.id.tv_eva_3)
    private TextView tv_eva_3;

    @ViewInject(R.id.tv_eva_4)
    private TextView tv_eva_4;

    @ViewInject(R.id.tv_eva_5)
    private TextView tv_eva_5;

    @ViewInject(R.id.rv_evaluate)
    private RecyclerView rv_evaluate;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    /**
     * Item clicks in the adapter come back to OnClick, because the activity registers itself as
     * the adapter's listener.
     */
    private EvaluateRVAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so visible rows change only by refilling
     * this list and then notifying the adapter.
     */
    private List<EvaluateDto> evaluateDtos;
    /**
     * Per-level cache indexed by level: 0 holds all evaluations and 1 to 5 hold star levels, so
     * LEVEL_n doubles as the list index.
     */
    private List<EvaluateSection> evaluateSections;

    /**
     * Page size: it is sent as "rows" and also used to work out which page a section's cached size
     * corresponds to.
     */
    private static final int EVALUATE_ROWS = 20;

    private SweetDialogImpl dialog;

    //评价的页数
    private int page = 1;

    //评价的级别  默认为0（相当与所有评价）
    private int level = 0;

    /**
     * Content view and fields are bound by x.view().inject before initView touches any of them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // When the system recreates this activity from saved state, AppManager.AppExit is called
        // and the package launch intent is started as a new task, so the app restarts from its
        // entry screen. initView still runs afterwards.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        initView();
    }

    private void initView() {
        tv_title.setText("菜品评价");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        dialog = new SweetDialogImpl();

        rv_evaluate.setLayoutManager(new LinearLayoutManager(this));
        // Spaces rows with a vertical divider of 15 in the app_base colour.
        rv_evaluate.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 15, ResourceManagerUtil.getColor(R.color.app_base)));

        // Marks "all" as the selected tab at start, matching the ALL_LEVEL request below.
        tv_eva_all.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        tv_eva_all.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_1));

        sv_evaluate.setType(SpringView.Type.FOLLOW);
        sv_evaluate.setListener(this);
        sv_evaluate.setFooter(new DefaultFooter(this));

        evaluateSections = new ArrayList<>();
        evaluateDtos = new ArrayList<>();

        adapter = new EvaluateRVAdapter(this, evaluateDtos);
        adapter.setListener(this);
        rv_evaluate.setAdapter(adapter);

        // Creates the six sections in order 0 to 5, so each section's position equals its level;
        // evaluateSections.get(level) relies on this.
        for (int i = 0; i < 6; i++) {
            EvaluateSection section = new EvaluateSection(i);
            evaluateSections.add(section);
        }

        // The first load always asks for page 1 of all levels; the dialog shown next is dismissed
        // by EvaCallBack.
        postData(ALL_LEVEL, page);

        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
    }

    /**
     * 加载评价
     */
    private void postData(int level, int pageNum) {
        // Builds the query for /evaluate/store/search: store id, the 1-based page and the fixed
        // row count.
        Map<String, String> params = new HashMap<>();
        params.put("storeid", DataUtil.getStoreid());
        params.put("page", String.valueOf(pageNum));
        params.put("rows", String.valueOf(EVALUATE_ROWS));

        // Level 0 sends no level parameter, so the query carries no star filter.
        if (level != 0) {
            params.put("level", String.valueOf(level));
        }

        // The callback records the level and page it was created for, so the reply lands in that
        // level's section at that page even if level or page changes before it arrives.
        HttpUtil.getInstance().get("/evaluate/store/search", params, new EvaCallBack(level, pageNum));
    }

    /**
     * Handles the six filter tabs and the back button. Each tab first calls reset, then highlights
     * itself.
     */
    @Event({R.id.tv_eva_all, R.id.tv_eva_1, R.id.tv_eva_2, R.id.tv_eva_3, R.id.tv_eva_4, R.id.tv_eva_5, R.id.rl_title_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_eva_all://所有评价
                reset();
                tv_eva_all.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                tv_eva_all.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_1));
                page = 1;
                level = ALL_LEVEL;
                // "All" always empties its cache and refetches page 1, unlike the star tabs, which
                // reuse a non-empty cache.
                evaluateSections.get(ALL_LEVEL).getEvaList().clear();
                postData(ALL_LEVEL, page);
                DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                break;
            case R.id.tv_eva_1:
                reset();
                tv_eva_1.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                tv_eva_1.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_1));
                // Empty cache: restart paging at page 1 for this level and fetch. Otherwise the
                // cached rows are shown without a network call, and paging goes on from the last
                // page the cache holds, so a reload after a reply overwrites that page.
                level = LEVEL_1;
                if (evaluateSections.get(LEVEL_1).getEvaList().isEmpty()) {
                    page = 1;
                    postData(LEVEL_1, page);
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                } else {
                    page = lastPage(LEVEL_1);
                    // Rebuilds the displayed list from the cached one-star section before
                    // notifying the adapter.
                    ListUtil.convertList(evaluateDtos, evaluateSections.get(LEVEL_1).getEvaList());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_eva_2:
                reset();
                tv_eva_2.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                tv_eva_2.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_1));
                level = LEVEL_2;
                if (evaluateSections.get(LEVEL_2).getEvaList().isEmpty()) {
                    page = 1;
                    postData(LEVEL_2, page);
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                } else {
                    page = lastPage(LEVEL_2);
                    ListUtil.convertList(evaluateDtos, evaluateSections.get(LEVEL_2).getEvaList());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_eva_3:
                reset();
                tv_eva_3.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                tv_eva_3.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_1));
                level = LEVEL_3;
                if (evaluateSections.get(LEVEL_3).getEvaList().isEmpty()) {
                    page = 1;
                    postData(LEVEL_3, page);
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                } else {
                    page = lastPage(LEVEL_3);
                    ListUtil.convertList(evaluateDtos, evaluateSections.get(LEVEL_3).getEvaList());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_eva_4:
                reset();
                tv_eva_4.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                tv_eva_4.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_1));
                level = LEVEL_4;
                if (evaluateSections.get(LEVEL_4).getEvaList().isEmpty()) {
                    page = 1;
                    postData(LEVEL_4, page);
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                } else {
                    page = lastPage(LEVEL_4);
                    ListUtil.convertList(evaluateDtos, evaluateSections.get(LEVEL_4).getEvaList());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_eva_5:
                reset();
                tv_eva_5.setTextColor(ResourceManagerUtil.getColor(R.color.white));
                tv_eva_5.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_1));
                level = LEVEL_5;
                if (evaluateSections.get(LEVEL_5).getEvaList().isEmpty()) {
                    page = 1;
                    postData(LEVEL_5, page);
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                } else {
                    page = lastPage(LEVEL_5);
                    ListUtil.convertList(evaluateDtos, evaluateSections.get(LEVEL_5).getEvaList());
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.rl_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 缓存已有的页数，即缓存最后一页的页码
     */
    private int lastPage(int level) {
        int size = evaluateSections.get(level).getEvaList().size();
        return (size + EVALUATE_ROWS - 1) / EVALUATE_ROWS;
    }

    /**
     * 重置颜色
     */
    private void reset() {
        // Returns every tab to the unselected colour and background, so only the tab the caller
        // highlights afterwards looks selected.
        tv_eva_all.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_eva_all.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_0));

        tv_eva_1.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_eva_1.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_0));

        tv_eva_2.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_eva_2.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_0));

        tv_eva_3.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_eva_3.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_0));

        tv_eva_4.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_eva_4.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_0));

        tv_eva_5.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_eva_5.setBackground(ResourceManagerUtil.getDrawable(R.drawable.evaluate_star_tv_0));
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Requests the next page for the current level; EvaCallBack appends it to that level's
     * section, or shows "没有更多了" when the page comes back empty.
     */
    @Override
    public void onLoadmore() {
        page = ++page;
        postData(level, page);
    }

    /**
     * Launches this screen from any Context.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        context.startActivity(intent);
    }

    /**
     * 评价回复
     */
    @Override
    public void OnClick(final EvaluateDto data) {
        // Opens a reply dialog for the tapped evaluation. The confirm button dismisses it before
        // checking the text, so a blank reply closes the dialog and only shows a toast.
        final UpdateInfoDialog reply_dialog = new UpdateInfoDialog(this);
        reply_dialog.setTitleText("回复");
        reply_dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply_dialog.dismiss();
                if (!StringUtils.isBlank(reply_dialog.getText())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("content", reply_dialog.getText());
                    params.put("sellerId", DataUtil.getSellerid());
                    // Ties the reply to the tapped evaluation's id and the current seller id.
                    params.put("evaluateId", String.valueOf(data.getEvaluate().getId()));
                    HttpUtil.getInstance().post("/evaluate/store/reply", params, new ReplyCallBack());

                    // The loading dialog stays up after a successful reply until the reload's
                    // EvaCallBack dismisses it.
                    DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, EvaluateActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), "评论内容不能为空！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        reply_dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply_dialog.dismiss();
            }
        });

        reply_dialog.show();
    }

    /**
     * 回复回调类
     */
    private class ReplyCallBack implements Callback.CommonCallback<String> {

        /**
         * A status of 200 counts as success. The current page of the current level is then
         * requested again, so EvaCallBack overwrites those cached rows in place and the new reply
         * shows.
         */
        @Override
        public void onSuccess(String s) {
            JsonResult result = JsonResult.format(s);
            if (result.getStatus() == 200) {
                Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();

                //刷新
                postData(level, page);
            } else {
                DialogUtil.dismiss(dialog);
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Network failure only closes the loading dialog and shows a toast; nothing is
            // reloaded.
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 评价回调类
     */
    private class EvaCallBack implements Callback.CommonCallback<String> {
        /**
         * Level captured when the request was made; it selects which section the response is
         * merged into.
         */
        private int level;
        //请求的页码
        private int pageNum;

        public EvaCallBack(int level, int pageNum) {
            this.level = level;
            this.pageNum = pageNum;
        }

        @Override
        public void onSuccess(String s) {
            // Dismisses the dialog and ends the SpringView refresh/load before looking at the
            // status, so the UI is released even when the status isn't 200.
            DialogUtil.dismiss(dialog);
            JsonResult result = JsonResult.format(s);
            LogUtil.i("获得评论：" + s);
            sv_evaluate.onFinishFreshAndLoad();
            if (result.getStatus() == 200) {
                // result.getData() is turned back into JSON and parsed as a list of EvaluateDto.
                List<EvaluateDto> listDot = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), EvaluateDto.class);
                if (!listDot.isEmpty()) {//数据不为空
                    int rows = listDot.size();
                    // pageNumber is the number of pages the cache already holds, rounded up: 25
                    // cached rows gives 2, 40 rows gives 2, and 0 rows gives 0.
                    List<EvaluateDto> list = evaluateSections.get(level).getEvaList();
                    int pageNumber = lastPage(level);

                    /**
                     * 计算的分页 和 加载页码需要一致
                     */
                    for (int i = 0; i < rows; i++) {
                        // Position in the cache where row i of the last cached page would sit.
                        int index = (pageNumber - 1) * EVALUATE_ROWS + i;
                        // Overwrite only when the response is for the page the cache already ends
                        // on; otherwise append. With 25 cached rows and page 2 (reload after a
                        // reply), rows 0 to 4 replace indexes 20 to 24 and later rows are
                        // appended. With 20 cached rows and page 2 (load more), pageNumber is 1,
                        // so all rows are appended. With an empty cache, pageNumber 0 never equals
                        // page, so the first page is appended.
                        if (pageNumber == pageNum && index < list.size()) {
                            list.set(index, listDot.get(i));
                        } else {
                            list.add(listDot.get(i));
                        }
                    }

                    // The merged section is shown only while its tab is still the selected one.
                    if (level == EvaluateActivity.this.level) {
                        ListUtil.convertList(evaluateDtos, list);
                        adapter.notifyDataSetChanged();
                    }
                } else if (evaluateSections.get(level).getEvaList().isEmpty()) { //没有相关评论
                    evaluateDtos.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "没有相关的评论", Toast.LENGTH_SHORT).show();
                } else {//没有更多评论
                    page--; //退回最后一页，回复后刷新的仍是这一页
                    Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * On network failure the dialog and the pull state are released, the cache is left
         * unchanged and the page goes back to the last page the shown tab's cache holds, so the
         * next load-more asks for the failed page again.
         */
        @Override
        public void onError(Throwable throwable, boolean b) {
            DialogUtil.dismiss(dialog);
            page = lastPage(EvaluateActivity.this.level);
            Toast.makeText(getApplicationContext(), "网络异常",
                    Toast.LENGTH_SHORT).show();
            sv_evaluate.onFinishFreshAndLoad();
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
