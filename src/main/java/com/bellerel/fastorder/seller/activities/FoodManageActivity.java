/*
 * Manages a store's food categories and dishes: a left list of categories fetched from the server
 * and a right list of the selected category's foods, with actions to rename, delete and add
 * categories and to edit, delete or toggle the state of a food. Every server call goes through
 * HttpUtil with a callback inner class that dismisses the shared progress dialog and then either
 * updates the lists or toasts the server message. Categories live in classifies, and foodSections
 * holds one cached food list per category at the same index. foods is the single list behind the
 * food adapter and is refilled in place. Adding, deleting or reloading categories goes through
 * freshPage, which resets the selection and cache before refetching, while food edits refetch only
 * one category.
 */
package com.bellerel.fastorder.seller.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl2;
import com.bellerel.fastorder.seller.Entity.Food;
import com.bellerel.fastorder.seller.Entity.FoodClassify;
import com.bellerel.fastorder.seller.Entity.FoodSection;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Factory.DialogFactory;
import com.bellerel.fastorder.seller.Interface.AdapterClickListener;
import com.bellerel.fastorder.seller.Interface.AdapterImageClickListener;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.adapter.FoodClassifyAdapter;
import com.bellerel.fastorder.seller.adapter.FoodRVAdapter;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.utils.StringUtils;
import com.bellerel.fastorder.seller.widget.RecycleViewDivider;
import com.bellerel.fastorder.seller.widget.dialog.UpdateInfoDialog;
import com.bellerel.fastorder.seller.widget.popMenu.FoodInfoAddPopMenu;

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
 * The layout is bound through xUtils, and the annotated views below are filled by x.view().inject
 * in onCreate, so none of them may be touched before that call.
 */
@ContentView(R.layout.activity_food_manage)
public class FoodManageActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;

    @ViewInject(R.id.rv_food_classify)
    private RecyclerView rv_food_classify;
    @ViewInject(R.id.rv_food)
    private RecyclerView rv_food;

    @ViewInject(R.id.tv_classify_title)
    private TextView tv_classify_title;
    @ViewInject(R.id.tv_classify_update)
    private TextView tv_classify_update;
    @ViewInject(R.id.tv_classify_delete)
    private TextView tv_classify_delete;
    @ViewInject(R.id.rl_food_list)
    private RelativeLayout rl_food_list;

    @ViewInject(R.id.fl_food)
    private FrameLayout fl_food;
    /**
     * Empty-state view laid over the food area. It is non-null exactly while it is attached to
     * fl_food, and the add and remove sites check that to avoid adding it twice.
     */
    private View food_empty;

    /**
     * Empty-state view for the category area, kept under the same rule: non-null only while it is
     * attached to rl_food_list.
     */
    private View classify_empty;


    private List<FoodClassify> classifies;
    /**
     * One cached food list per category, kept at the same index as classifies. An empty cached
     * list counts as not yet loaded, so such a category is fetched again on every tap.
     */
    private List<FoodSection> foodSections;
    /**
     * The list handed to FoodRVAdapter. It is only refilled in place through convertList and never
     * reassigned, so the adapter keeps showing it.
     */
    private List<Food> foods;

    private FoodClassifyAdapter adapter;
    private FoodRVAdapter foodRVAdapter;
    /**
     * A single progress dialog shared by every request: each request method shows it and the
     * matching callback dismisses it.
     */
    private SweetDialogImpl2 dialog;

    //记录点击的Position
    private int position = -1;
    //添加、编辑菜品页面的请求码
    public static final int ADD_REQUEST = 0;
    /**
     * Request codes passed to FoodEditActivity. onActivityResult reloads the whole page for
     * ADD_REQUEST and only the edited category for EDIT_REQUEST.
     */
    public static final int EDIT_REQUEST = 1;
    public static Long IMAGE_CHANGE_FOOD_ID = -1L;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the screen is being recreated after the system reclaimed it.
        // Instead of restoring it, every activity is closed and the app's launch intent is started
        // as a new task; initView still runs afterwards on this instance.
        if (savedInstanceState != null)
        {
            //被系统回收后重建时，退出所有Activity并重新启动应用
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager().getLaunchIntentForPackage(ApplicationUtils.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        initView();
    }

    private void initView()
    {
        tv_title.setText("菜品管理");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        iv_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));

        rv_food_classify.setLayoutManager(new LinearLayoutManager(this));
        rv_food_classify.addItemDecoration(new RecycleViewDivider(
                getApplicationContext(), LinearLayoutManager.VERTICAL, 2, ResourceManagerUtil.getColor(R.color.main)));
        rv_food.setLayoutManager(new LinearLayoutManager(this));
        rv_food.addItemDecoration(new RecycleViewDivider(
                getApplicationContext(), LinearLayoutManager.VERTICAL, 2, ResourceManagerUtil.getColor(R.color.main)));

        // The lists and the food adapter are created before the first request, so the callbacks
        // always find them in place. The category adapter, by contrast, is only built when
        // categories arrive.
        dialog = new SweetDialogImpl2(SweetAlertDialog.PROGRESS_TYPE, this);
        classifies = new ArrayList<>();
        foodSections = new ArrayList<>();
        foods = new ArrayList<>();
        // The food adapter is bound once to foods and gets three row callbacks: edit, delete and
        // state toggle.
        foodRVAdapter = new FoodRVAdapter(this, foods);
        foodRVAdapter.setItemUpdatelistener(new UpdateListener());
        foodRVAdapter.setItemDeletelistener(new DeleteLisnter());
        foodRVAdapter.setItemStatelistener(new StateListener());
        rv_food.setAdapter(foodRVAdapter);
        //程序入口，需要先获取分类
        getClassify();
    }

    //获取分类
    private void getClassify()
    {
        // The request goes out first and the progress dialog is shown after it; ClassifyCallBack
        // dismisses the dialog. The path carries the store id from DataUtil.
        HttpUtil.getInstance().get("/food/classify/" + DataUtil.getStoreid(), null, new ClassifyCallBack());
        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
    }

    //获取菜品
    private void getFood(Long classifyid)
    {
        // The category id is captured in the callback so the reply can be matched to its
        // FoodSection by id.
        HttpUtil.getInstance().get("/food/list/" + classifyid, null, new FoodCallBack(classifyid));
        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((FoodClassifyAdapter) rv_food_classify.getAdapter()).setIndex(position);
        rv_food_classify.getAdapter().notifyDataSetChanged();
        tv_classify_title.setText(classifies.get(position).getName());
        // position remembers the selected category for rename and delete; -1 means nothing is
        // selected.
        this.position = position;
        LogUtil.i("当前位置：" + String.valueOf(position));
        //先查看本地是否缓存了该分类的食物
        if (foodSections.get(position).getFoodList().isEmpty())
        {
            getFood(classifies.get(position).getId());
        }
        else
        {
            //直接显示当前菜单的数据
            convertList(foods, foodSections.get(position).getFoodList());
            foodRVAdapter.notifyDataSetChanged();
            if (food_empty != null)
            {
                fl_food.removeView(food_empty);
                food_empty = null;
            }

        }
    }

    //开启新活动
    public static void actionStart(Context context)
    {
        // Starts this screen from any caller with a plain explicit intent.
        context.startActivity(new Intent(context, FoodManageActivity.class));
    }

    /**
     * xUtils routes clicks on the back button, the rename and delete labels and the add button to
     * this one method, which switches on the view id.
     */
    @Event({R.id.rl_title_back, R.id.tv_classify_update, R.id.tv_classify_delete, R.id.bt_add})
    private void getEvent(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.tv_classify_update:
                // Rename needs a selected category. position stays -1 until a category row is
                // tapped, and freshPage sets it back to -1.
                if (position == -1)
                {
                    Toast.makeText(getApplicationContext(), "请先选择左侧分类亲~~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is filled with the current name, and the text is read back when the
                // user confirms.
                final UpdateInfoDialog infoDialog = (UpdateInfoDialog) DialogFactory.createDialog(UpdateInfoDialog.TYPE, FoodManageActivity.this);
                infoDialog.setTitleText("修改类别名称");
                infoDialog.getEdit().setText(classifies.get(position).getName());
                infoDialog.setConfirmClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        infoDialog.dismiss();
                        // Blank input is refused with a toast. Otherwise the trimmed name is
                        // posted, and on success UpdateClassifyCallBack writes the same trimmed
                        // text into the list and the title.
                        if (!StringUtils.isBlank(infoDialog.getText()))
                        {
                            // position is checked again because freshPage can reset it to -1 while
                            // the dialog is open.
                            if (position != -1)
                            {
                                //修改类别
                                Map<String, String> params = new HashMap<>();
                                params.put("id", String.valueOf(classifies.get(position).getId()));
                                params.put("name", infoDialog.getText().trim());
                                params.put("storeId", DataUtil.getStoreid());
                                HttpUtil.getInstance().post("/food/classify/update", params, new UpdateClassifyCallBack(infoDialog.getText().trim()));
                                DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, FoodManageActivity.this);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "请先选择类别", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "类别名称不能为空！！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                infoDialog.setCancelClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        infoDialog.dismiss();
                    }
                });
                infoDialog.show();
                break;
            case R.id.tv_classify_delete:
                if (position == -1)
                {
                    Toast.makeText(getApplicationContext(), "请先选择左侧分类亲~~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This local dialog hides the progress dialog field, which is why the confirm
                // handler names FoodManageActivity.this.dialog explicitly.
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setTitleText("确定删除该菜类别吗？");
                dialog.setContentText("删除类别后该类别的所有菜品也会一起删除");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                        Map<String, String> params = new HashMap<>();
                        // The category at position is read when the user confirms.
                        // ClassifyDACallBack then reloads the whole page through freshPage, since
                        // the server also removes that category's foods.
                        params.put("id", String.valueOf(classifies.get(position).getId()));
                        HttpUtil.getInstance().post("/food/classify/del", params, new ClassifyDACallBack());
                        DialogUtil.show(FoodManageActivity.this.dialog, SweetAlertDialog.PROGRESS_TYPE, FoodManageActivity.this);
                    }
                });
                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog)
                    {
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.bt_add:
                // Opens the add menu, built with this store's id.
                new FoodInfoAddPopMenu(this, DataUtil.getStoreid()).show(this);
                break;
        }
    }


    /**
     * Handles the category list reply: it replaces classifies, builds one empty FoodSection per
     * category in the same order, and installs a new category adapter.
     */
    private class ClassifyCallBack implements Callback.CommonCallback<String>
    {

        @Override
        public void onSuccess(String s)
        {
            DialogUtil.dismiss(dialog);
            JsonResult result = JsonResult.format(s);
            if (result.getStatus() == 200)
            {
                // The data is turned back into JSON and parsed as FoodClassify to get a typed
                // list. classifies is reassigned here, so the adapter has to be rebuilt below
                // rather than only notified.
                classifies = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), FoodClassify.class);
                if (!classifies.isEmpty())
                {
                    int length = classifies.size();
                    // foodSections is only appended to here, so it matches classifies by index
                    // only if it was empty beforehand. initView starts it empty, and freshPage
                    // clears it before calling getClassify.
                    for (int i = 0; i < length; i++)
                    {
                        //初始化foodSections
                        FoodSection section = new FoodSection(classifies.get(i).getId());
                        foodSections.add(section);
                    }
                    adapter = new FoodClassifyAdapter(FoodManageActivity.this, classifies);
                    // The activity itself receives row taps through onItemClick.
                    adapter.setOnItemClickListener(FoodManageActivity.this);
                    rv_food_classify.setAdapter(adapter);
                    if (classify_empty != null)
                    {
                        rl_food_list.removeView(classify_empty);
                        classify_empty = null;
                    }
                }
                else
                {
                    // 类别已全部删除：换上空列表的适配器，不再显示旧的类别
                    adapter = new FoodClassifyAdapter(FoodManageActivity.this, classifies);
                    rv_food_classify.setAdapter(adapter);
                    // The empty-state view is inflated only once; a second empty reply finds it
                    // already attached.
                    if (classify_empty == null)
                    {
                        classify_empty = View.inflate(FoodManageActivity.this, R.layout.empty, null);
                        rl_food_list.addView(classify_empty);
                    }
                    Toast.makeText(getApplicationContext(), "您还未添加任何类别和食物，请先添加类别", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // A non-200 status shows the server message and leaves the previous lists as they
                // were.
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b)
        {
            LogUtil.e(throwable.toString());
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            // The page is unusable without categories, so a network failure here closes the
            // activity, while the other callbacks only show a toast.
            finish();
        }

        @Override
        public void onCancelled(CancelledException e)
        {

        }

        @Override
        public void onFinished()
        {

        }
    }

    /**
     * Replaces the contents of oldList with the elements of Newlist in place, so oldList keeps its
     * identity. The two arguments must be different lists, because clear runs before the copy and
     * would empty a list passed as both.
     */
    private void convertList(List<Food> oldList, List<Food> Newlist)
    {
        int count = Newlist.size();
        oldList.clear();
        for (int i = 0; i < count; i++)
        {
            oldList.add(Newlist.get(i));
        }
    }

    /**
     * Handles the reply with one category's food list, refreshing the visible list and that
     * category's cache.
     */
    private class FoodCallBack implements Callback.CommonCallback<String>
    {
        private Long classifyid;

        public FoodCallBack(Long classifyid)
        {
            this.classifyid = classifyid;
        }

        @Override
        public void onSuccess(String s)
        {
            JsonResult result = JsonResult.format(s);
            DialogUtil.dismiss(dialog);
            if (result.getStatus() == 200)
            {
                //更新食物的适配器
                convertList(foods,JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), Food.class));
                if (!foods.isEmpty())
                {
                    //更新缓存
                    for (FoodSection section : foodSections)
                    {
                        // The cache gets a second parse of the same data, so the section owns its
                        // own list. Sharing foods would let a later convertList(foods, sameList)
                        // empty it.
                        if (section.getClassify_id() == classifyid.longValue())
                        {
                            section.setFoodList(JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), Food.class));
                            break;
                        }
                    }
                    foodRVAdapter.notifyDataSetChanged();
                    if (food_empty != null)
                    {
                        fl_food.removeView(food_empty);
                        food_empty = null;
                    }
                }
                else
                {
                    if (food_empty == null)
                    {
                        food_empty = View.inflate(FoodManageActivity.this, R.layout.empty, null);
                        fl_food.addView(food_empty);
                    }
                    //更新缓存
                    for (FoodSection section : foodSections)
                    {
                        if (section.getClassify_id() == classifyid.longValue())
                        {
                            // An empty reply empties the cached list, so this category counts as
                            // unloaded and is fetched again on its next tap.
                            section.getFoodList().clear();
                            break;
                        }
                    }
                    foodRVAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "当前类别还未添加食物", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b)
        {
            LogUtil.e(throwable.toString());
            DialogUtil.dismiss(dialog);
            // A failure whose message is the standard HTTP 500 reason phrase gets a localized
            // toast; any other message is shown as it is.
            if ("Internal Server Error".equals(throwable.getMessage()))
            {
                Toast.makeText(getApplicationContext(), "服务器出错", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getApplicationContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e)
        {

        }

        @Override
        public void onFinished()
        {

        }
    }

    /**
     * Applies a confirmed rename locally, to the title, to the category at position and to the
     * list, without fetching again.
     */
    private class UpdateClassifyCallBack implements Callback.CommonCallback<String>
    {

        private String classifyname;

        public UpdateClassifyCallBack(String classifyname)
        {
            this.classifyname = classifyname;
        }

        @Override
        public void onSuccess(String s)
        {
            JsonResult result = JsonResult.format(s);
            DialogUtil.dismiss(dialog);
            if (result.getStatus() == 200)
            {
                tv_classify_title.setText(classifyname);
                classifies.get(position).setName(classifyname);
                adapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable throwable, boolean b)
        {
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "网络异常:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e)
        {

        }

        @Override
        public void onFinished()
        {

        }
    }

    /**
     * Resets the page to no selection and reloads the categories. The empty overlay goes over the
     * food area first because foods still holds the previous category's items. The cache is
     * cleared so ClassifyCallBack rebuilds it in line with the new category list.
     */
    public void freshPage()
    {
        if (food_empty == null)
        {
            food_empty = View.inflate(this, R.layout.empty, null);
            fl_food.addView(food_empty);
        }
        position = -1;
        tv_classify_title.setText("");
        foodSections.clear();
        getClassify();
    }


    /**
     * Posts a new category for this store, named by the dialog's trimmed text. The parameter hides
     * the progress dialog field, so that field is reached through this.dialog.
     */
    public void addClassify(final UpdateInfoDialog dialog)
    {
        Map<String, String> params = new HashMap<>();
        params.put("name", dialog.getText().trim());
        params.put("storeId", DataUtil.getStoreid());
        HttpUtil.getInstance().post("/food/classify/in", params, new ClassifyDACallBack());
        DialogUtil.show(this.dialog, SweetAlertDialog.PROGRESS_TYPE, this);
    }

    /**
     * Shared by category create and delete. On success it rebuilds the page through freshPage,
     * whose getClassify shows the progress dialog again.
     */
    private class ClassifyDACallBack implements Callback.CommonCallback<String>
    {

        @Override
        public void onSuccess(String s)
        {
            JsonResult result = JsonResult.format(s);
            DialogUtil.dismiss(dialog);
            if (result.getStatus() == 200)
            {
                freshPage();
            }
            else
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable throwable, boolean b)
        {
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e)
        {

        }

        @Override
        public void onFinished()
        {

        }
    }


    /**
     * Looks up the name of the food's category by id so the edit screen can show it; classifyName
     * stays null if no loaded category matches. The result comes back to onActivityResult under
     * EDIT_REQUEST.
     */
    private class UpdateListener implements AdapterImageClickListener<Food>
    {
        @Override
        public void OnClick(Food data, Bitmap bitmap)
        {
            String classifyName = null;
            if (!classifies.isEmpty())
            {
                int count = classifies.size();
                for (int i = 0; i < count; i++)
                {
                    // equals compares the boxed ids by value, whereas == on two Long objects would
                    // compare references.
                    if (classifies.get(i).getId().equals(data.getClassifyId()))
                    {
                        classifyName = classifies.get(i).getName();
                        break;
                    }
                }
            }
            FoodEditActivity.actionStart(FoodManageActivity.this, "编辑菜品", data, bitmap, classifyName, EDIT_REQUEST);
        }
    }

    /**
     * Asks for confirmation before deleting a food. The callback gets the food's category, so only
     * that category is reloaded afterwards.
     */
    private class DeleteLisnter implements AdapterClickListener<Food>
    {
        @Override
        public void OnClick(final Food data)
        {
            SweetAlertDialog dialog = new SweetAlertDialog(FoodManageActivity.this, SweetAlertDialog.WARNING_TYPE);
            dialog.setConfirmText("确定");
            dialog.setCancelText("取消");
            dialog.setTitleText("确定删除该菜品吗？");
            dialog.setContentText("删除菜品后无法撤销该操作");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismiss();
                    Map<String, String> params = new HashMap<>();
                    params.put("id", String.valueOf(data.getId()));
                    HttpUtil.getInstance().post("/food/store/del", params, new DeleteAndStateCallback(data.getClassifyId()));
                    DialogUtil.show(FoodManageActivity.this.dialog,SweetAlertDialog.PROGRESS_TYPE,FoodManageActivity.this);
                }
            });
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Toggles a food's state with no confirmation: state 0 is sent as 1, and any other value, not
     * only 1, is sent as 0. The category and store ids are posted along with it.
     */
    private class StateListener implements AdapterClickListener<Food>
    {
        @Override
        public void OnClick(final Food data)
        {
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(data.getId()));
            params.put("classifyId", String.valueOf(data.getClassifyId()));
            params.put("storeId", DataUtil.getStoreid());
            if (data.getState() == (byte) 0)
            {
                params.put("state", "1");
            }
            else
            {
                params.put("state", "0");
            }
            HttpUtil.getInstance().post("/food/store/update", params, new DeleteAndStateCallback(data.getClassifyId()));
            DialogUtil.show(dialog,SweetAlertDialog.PROGRESS_TYPE,FoodManageActivity.this);

        }
    }

    /**
     * After a food delete or state change, success fetches that category again. The progress
     * dialog is not dismissed on that path because getFood shows it again and FoodCallBack
     * dismisses it.
     */
    private class DeleteAndStateCallback implements Callback.CommonCallback<String>
    {
        private Long classifyid;

        public DeleteAndStateCallback(Long classifyid)
        {
            this.classifyid = classifyid;
        }

        @Override
        public void onSuccess(String s)
        {
            JsonResult result = JsonResult.format(s);
            if (result.getStatus() == 200)
            {
                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                //更新该类别下的所有食物显示
                getFood(classifyid);
            }
            else
            {
                DialogUtil.dismiss(dialog);
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(Throwable throwable, boolean b)
        {
            DialogUtil.dismiss(dialog);
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException e)
        {

        }

        @Override
        public void onFinished()
        {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from FoodEditActivity triggers a reload; any other result code leaves the
        // page as it is.
        switch (requestCode)
        {
            case ADD_REQUEST:
                //相当于添加完了食物，重新获取页面数据
                if (resultCode == FoodEditActivity.RESULT_OK)
                {
                    freshPage();
                }
                break;
            case EDIT_REQUEST:
                //相当于修改完了食物，则只要更新该类别的页面数据
                if (resultCode == FoodEditActivity.RESULT_OK)
                {
                    // The edited food's category id comes from the "classifyid" extra and defaults
                    // to 0 when the extra is absent; only that category is fetched again.
                    getFood(data.getLongExtra("classifyid", 0));
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


}
