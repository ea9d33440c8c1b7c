/*
 * Shows the seller's handled-orders screen: a title bar with a printer button, and a two-page
 * pager (today and history) whose tab labels and underlines follow the selected page. On first
 * view creation it asks the server for the store's info to set the pause label, builds the printer
 * dialogs, and on API 23+ checks coarse location permission. Later pause changes and toast
 * messages arrive as EventBus events, so the fragment is registered in onCreate and unregistered
 * in onDestroy. A static instance is handed out by getInstance until recycleInstance clears it.
 */
package com.bellerel.fastorder.seller.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.Entity.Store;
import com.bellerel.fastorder.seller.Factory.DialogFactory;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.activities.PrintDefeatOrderActivity;
import com.bellerel.fastorder.seller.adapter.OrderTreatedAdapter;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.AdvanceViewPager;
import com.bellerel.fastorder.seller.widget.dialog.PrinterInfoDialog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_main_order_treated)
public class OrderTreatedFragment extends Fragment implements ViewPager.OnPageChangeListener {
    public int fg_count = 2;
    /**
     * Root view is kept across onCreateView calls, so injection and initView run once per fragment
     * instance, not once per view creation.
     */
    private View view;
    /**
     * Shared instance returned by getInstance. It is reset only through recycleInstance.
     */
    private static OrderTreatedFragment fragment;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_title_left)
    private TextView tv_title_left;

    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.pager_treated)
    private AdvanceViewPager pager_treated;
    @ViewInject(R.id.tv_tab_today)
    private TextView tv_tab_today;
    @ViewInject(R.id.tv_tab_history)
    private TextView tv_tab_history;
    @ViewInject(R.id.today_divide)
    private View today_divide;
    @ViewInject(R.id.history_divide)
    private View history_divide;


    /**
     * Dialog shown when no connected printer is found. Its content layout is added once in
     * initView.
     */
    private PrinterInfoDialog printDialog_0;
    /**
     * Dialog shown when a printer is connected. Its content is rebuilt on every click of the
     * printer button.
     */
    private PrinterInfoDialog printDialog_1;

    private SweetAlertDialog dialog;
    public static final int COARSE_REQUEST = 601;
    public static final int expireTime = 60;

    /**
     * Lazily creates the instance on first call and returns the same object afterwards, until
     * recycleInstance sets it back to null.
     */
    public static OrderTreatedFragment getInstance() {
        if (fragment == null) {
            fragment = new OrderTreatedFragment();
        }
        return fragment;
    }

    public static void recycleInstance(){
        if(fragment!=null){
            fragment=null;
        }
    }

    private SweetAlertDialog permissionDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused instance keeps its old view, which onDestroyView detached from its parent, so
        // it can be returned here without inflating again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    private void initView() {
        tv_title.setText("已处理");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        // Fetches the store's info asynchronously. StatusCallBack sets the pause label from the
        // reply, while live changes come through the order_pause_status event.
        HttpUtil.getInstance().get("/store/info/" + DataUtil.getStoreid(), null,new StatusCallBack());
        tv_option.setText("打印机");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        // The page adapter uses the activity's fragment manager rather than this fragment's child
        // manager.
        pager_treated.setAdapter(new OrderTreatedAdapter(getActivity().getSupportFragmentManager()));
        pager_treated.addOnPageChangeListener(this);
        printDialog_0 = (PrinterInfoDialog) DialogFactory.createDialog(PrinterInfoDialog.TYPE, getActivity());
        printDialog_0.getFl().addView(View.inflate(getActivity(), R.layout.v_print_0, null));
        printDialog_0.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog_0.dismiss();
            }
        });
        // On both printer dialogs the cancel button dismisses the dialog and then opens
        // PrintDefeatOrderActivity, and the confirm button only dismisses it.
        printDialog_0.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog_0.dismiss();
                PrintDefeatOrderActivity.actionStart(getActivity());
            }
        });
        printDialog_1 = (PrinterInfoDialog) DialogFactory.createDialog(PrinterInfoDialog.TYPE, getActivity());
        printDialog_1.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog_1.dismiss();
            }
        });
        printDialog_1.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printDialog_1.dismiss();
                PrintDefeatOrderActivity.actionStart(getActivity());
            }
        });

        dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText("连接中...");
        dialog.setCancelable(false);
        dialog.getProgressHelper().setBarColor(ResourceManagerUtil.getColor(R.color.main));
        permissionDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        permissionDialog.setTitleText("权限不足");
        permissionDialog.setContentText("未获取到蓝牙定位权限，亲将无法使用蓝牙自动连接服务哦~~(>_<)~~（您稍候可以在手机管家 - 应用权限中手动设置）");
        permissionDialog.setConfirmText("确定");
        permissionDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                permissionDialog.dismiss();
            }
        });
        // Runtime permission checks apply only from API 23. Older devices skip the whole block.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // If the user has already denied once, the warning dialog is shown instead of
                // asking again. Otherwise the system prompt appears and its result goes to the
                // activity under COARSE_REQUEST.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    permissionDialog.show();
                } else {
                    // Location permission has not been granted yet. Request it directly.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            COARSE_REQUEST);
                }
            }
        }
    }

    /**
     * Puts both tabs back to the unselected text and underline colors, so callers then need to
     * highlight just one tab.
     */
    private void reset() {
        tv_tab_history.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        tv_tab_today.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        today_divide.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));
        history_divide.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        reset();
        // Switches on the pager's current item rather than the position argument. Only items 0
        // (today) and 1 (history) are highlighted, and any other value leaves both tabs reset.
        switch (pager_treated.getCurrentItem()) {
            case 0:
                tv_tab_today.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                today_divide.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                break;
            case 1:
                tv_tab_history.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                history_divide.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * xUtils binds these three view ids to this method when the view is injected.
     */
    @Event({R.id.rl_tab_today, R.id.rl_tab_history,R.id.rl_option})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tab_today:
                // Highlights the tab at once. setCurrentItem then fires onPageSelected if the page
                // changes, which repeats the same highlighting.
                reset();
                tv_tab_today.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                today_divide.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                pager_treated.setCurrentItem(0);
                break;
            case R.id.rl_tab_history:
                reset();
                tv_tab_history.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                history_divide.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
                pager_treated.setCurrentItem(1);
                break;
            case R.id.rl_option:
                // Shows device details only when both BluManager and BluStatusUtil report a
                // connected state. If either is not connected, the generic dialog is shown
                // instead.
                if (BluManager.getInstance().getStatus() == BluManager.CONNECTED) {
                    if (BluStatusUtil.getInstance().getStatus() == BluMaintainService.CONNECTED) {
                        FrameLayout fl = printDialog_1.getFl();
                        // Old content is removed first so repeated clicks don't stack device views
                        // in the dialog.
                        fl.removeAllViews();
                        View content = View.inflate(getActivity(), R.layout.v_print_1, null);
                        ((TextView) content.findViewById(R.id.tv_print_type)).setText("蓝牙打印机");
                        ((TextView) content.findViewById(R.id.tv_print_name)).setText(BluManager.getInstance().getDevice().getName());
                        ((TextView) content.findViewById(R.id.tv_print_address)).setText(BluManager.getInstance().getDevice().getAddress());
                        fl.addView(content);
                        printDialog_1.show();
                    }else{
                        printDialog_0.show();
                    }
                } else {
                    printDialog_0.show();
                }
                break;
        }
    }

    /**
     * 获取餐厅信息（status）
     */
    private class StatusCallBack implements Callback.CommonCallback<String> {
        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            // Status 200 means success. Any other status shows the server's message as a toast.
            if (jsonResult.getStatus() == 200) {
                // The data field is turned back into JSON and parsed as a Store, because the
                // generic result holds it as an untyped object.
                Store store = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), Store.class);
                if (store != null) {
                    // A pause value of 0 means orders are accepted and clears the label. Any other
                    // value shows the pause text.
                    if (store.getPause().byteValue()==0) {
                        tv_title_left.setText("");
                    }else {
                        tv_title_left.setText("接单暂停");
                    }
                }
            } else {
                // The application context still works when the fragment has left its activity
                Toast.makeText(ApplicationUtils.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * Receives pause-state changes posted with this tag: true shows the pause text, and false
     * clears the label.
     */
    @Subcriber(tag = "order_pause_status")
    private void getStatus(Boolean paused){
        if (paused) {
            tv_title_left.setText("接单暂停");
        } else {
            tv_title_left.setText("");
        }
    }

    @Subcriber(tag = "ORDER_TOAST")
    private void toastMsg(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached root view must be detached from its old container, or the next onCreateView
        // would return a view that still has a parent.
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singletons of both page fragments so a new screen creates fresh pages, then
        // stops receiving events.
        OrderTreatedHistoryFragment.recycleInstance();
        OrderTreatedTodayFragment.recycleInstance();
        EventBus.getDefault().unregister(this);
    }
}
