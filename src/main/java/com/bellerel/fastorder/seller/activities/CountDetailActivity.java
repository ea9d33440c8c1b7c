/*
 * Shows a seller's business statistics over a chosen range of days as a line chart plus money
 * totals. actionStart passes today's balance, which initView shows beside an empty chart. The two
 * date labels open pickers that write the chosen dates as text, and tapping rl_count posts both
 * dates with the store id. CountInfoCallBack parses the reply, groupByDate splits the records into
 * per-day lists, and each day's summed money becomes one chart point labelled with its date.
 * mPointValues and mAxisXValues are the state shared by the callback and initLineChart, so they
 * must be filled before initLineChart runs.
 */
package com.bellerel.fastorder.seller.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bellerel.fastorder.seller.Container.SweetDialogImpl;
import com.bellerel.fastorder.seller.Entity.BusinessRecord;
import com.bellerel.fastorder.seller.Entity.BusinessRecordsDto;
import com.bellerel.fastorder.seller.Entity.JsonResult;
import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.utils.AppManager;
import com.bellerel.fastorder.seller.utils.ApplicationUtils;
import com.bellerel.fastorder.seller.utils.DataUtil;
import com.bellerel.fastorder.seller.utils.DateUnit;
import com.bellerel.fastorder.seller.utils.DateUtils;
import com.bellerel.fastorder.seller.utils.DialogUtil;
import com.bellerel.fastorder.seller.utils.HttpUtil;
import com.bellerel.fastorder.seller.utils.JsonUtils;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;
import com.bellerel.fastorder.seller.widget.picker.DatePicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description：统计详情界面
 */
@ContentView(R.layout.activity_count_detail)
public class CountDetailActivity extends BaseActivity {
    //initView
    @ViewInject(R.id.line_balance)
    private LineChartView line_balance;
    @ViewInject(R.id.tv_date_start)
    private TextView tv_date_start;
    @ViewInject(R.id.tv_date_end)
    private TextView tv_date_end;
    @ViewInject(R.id.tv_today_balance)
    private TextView tv_today_balance;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.rl_count)
    private RelativeLayout rl_count;
    @ViewInject(R.id.tv_count_balance)
    private TextView tv_count_balance;
    @ViewInject(R.id.tv_onlineMoney)
    private TextView tv_onlineMoney;
    @ViewInject(R.id.tv_offlineMoney)
    private TextView tv_offlineMoney;
    @ViewInject(R.id.tv_count_ordernum)
    private TextView tv_count_ordernum;
    //消息提示
    private SweetDialogImpl dialog;
    //折线X轴可数坐标
    private List<AxisValue> mAxisXValues = new ArrayList<>();
    //点Y轴坐标
    private List<PointValue> mPointValues = new ArrayList<>();

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // On recreation from a saved state, it exits all activities tracked by AppManager and
        // relaunches the app from its launcher intent; initView still runs afterwards.
        if (savedInstanceState != null){
            AppManager.getAppManager().AppExit();
            Intent intent = ApplicationUtils.getContext().getPackageManager()
                    .getLaunchIntentForPackage(ApplicationUtils
                            .getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        initView();
    }

    private void initView() {

        tv_title.setText("营业统计");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_1));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_white));
        dialog = new SweetDialogImpl();
        // Reads the todaybalance float put by actionStart and shows 0.0 when the extra is missing.
        tv_today_balance.setText(String.valueOf(getIntent().getFloatExtra("todaybalance", 0.0f)));
        rl_count.setBackground(ResourceManagerUtil.getDrawable(R.drawable.rl_0));
        ///起始时间
        tv_date_start.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ///终止时间
        tv_date_end.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // An empty LineChartData keeps the chart blank until the first successful query, when
        // initLineChart replaces it.
        LineChartData data = new LineChartData();
        line_balance.setLineChartData(data);
    }

    /**
     * 初始化lineChart
     */
    private void initLineChart(){
        //设置折线
        LineChartData data = new LineChartData();
        // Draws one white, straight, unfilled line through mPointValues, with a circle and a value
        // label at each point; label backgrounds are turned off, so only the white label text is
        // drawn.
        Line line = new Line(mPointValues).setColor(ResourceManagerUtil.getColor(R.color.white));
        List<Line> lines = new ArrayList<>();
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(false);
        line.setHasLabels(true);
        line.setHasLines(true);
        line.setHasPoints(true);
        lines.add(line);
        data.setValueLabelBackgroundColor(ResourceManagerUtil.getColor(R.color.main));
        data.setValueLabelBackgroundEnabled(false);
        data.setValueLabelsTextColor(ResourceManagerUtil.getColor(R.color.white));
        data.setLines(lines);

        //x,y轴
        Axis axis = new Axis();
        axis.setHasTiltedLabels(false);
        axis.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        axis.setTextSize(10);
        // X-axis labels come from mAxisXValues, and their indices match each point's x, so label i
        // sits under day i's point.
        axis.setValues(mAxisXValues);
        data.setAxisXBottom(axis);

        Axis axisY = new Axis();
        axisY.setTextSize(10);
        axisY.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        data.setAxisYLeft(axisY);

        line_balance.setLineChartData(data);

        // Zooming and scrolling are horizontal only, so a long run of days can be panned through.
        line_balance.setZoomType(ZoomType.HORIZONTAL);
        line_balance.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        line_balance.setInteractive(true);
    }

    public static void actionStart(Context context, float todaybalance){
        Intent intent = new Intent(context, CountDetailActivity.class);
        intent.putExtra("todaybalance", todaybalance);
        context.startActivity(intent);
    }

    /**
     * One handler serves the back button, both date labels and the query button, and tells them
     * apart by view id.
     */
    @Event(value = {R.id.rl_title_back,R.id.tv_date_start, R.id.tv_date_end, R.id.rl_count})
    private void getEvent(View view){
            // calendar supplies today's year, month and day as the starting date of each picker.
            Calendar calendar = Calendar.getInstance();
            switch (view.getId()){
                //返回主界面
                case R.id.rl_title_back:
                    finish();
                    break;
                case R.id.tv_date_start:
                    //起始时间选择器
                    DatePicker startDatePicker = new DatePicker(this, DatePickerDialog.THEME_TRADITIONAL,
                            new DatePicker.OnDateSetListener() {
                        @Override
                        public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                            // The picker's month is zero-based, so one is added. %d adds no zero
                            // padding, so month index 2 and day 5 end as -3-5.
                            String s = String.format("%d-%d-%d",year,month+1,dayOfMonth);
                            tv_date_start.setText(s);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
                    startDatePicker.show();
                    break;
                case R.id.tv_date_end:
                    //终止时间选择器
                    DatePicker endDatePicker = new DatePicker(this, DatePickerDialog.THEME_TRADITIONAL,
                            new DatePicker.OnDateSetListener() {
                                @Override
                                public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                                    String s = String.format("%d-%d-%d",year,month+1,dayOfMonth);
                                    tv_date_end.setText(s);
                                }
                            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
                    endDatePicker.show();
                    break;
                case R.id.rl_count:
                    //此处发送查询请求
                    if (!tv_date_start.getText().toString().equals("未选择时间")
                            && !tv_date_end.getText().toString().equals("未选择时间")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("storeid", DataUtil.getStoreid());
                        // The start date gets 00:00:00 and the end date gets 23:59:59, so both end
                        // days are counted in full; storeid comes from DataUtil.
                        params.put("fromtime", tv_date_start.getText().toString()
                                + " 00:00:00");
                        params.put("totime", tv_date_end.getText().toString()
                                + " 23:59:59");
                        HttpUtil.getInstance().post("/seller/business/record",
                                params, new CountInfoCallBack());
                        // The dialog shown here is dismissed in CountInfoCallBack.onFinished.
                        DialogUtil.show(dialog, SweetAlertDialog.PROGRESS_TYPE, this);
                    }else {
                        Toast.makeText(getApplicationContext(),
                                "请先选择正确的查询时间段", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
    }


    /**
     * Handles the reply to the record query. onFinished runs after either onSuccess or onError and
     * is the only place the loading dialog is dismissed.
     */
    private class CountInfoCallBack implements Callback.CommonCallback<String>{

        @Override
        public void onSuccess(String result) {
            JsonResult jsonResult = JsonResult.format(result);
            LogUtil.i("统计信息获取结果："+result);
            //获取数据成功
            if (jsonResult.getStatus() == 200){
                // The data object is written back to JSON and parsed again as a
                // BusinessRecordsDto.
                BusinessRecordsDto businessRecordsDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData())
                , BusinessRecordsDto.class);
                // An empty record list only shows a toast and leaves the chart and totals from any
                // earlier query unchanged.
                if (!businessRecordsDto.getRecords().isEmpty()) {
                    List<List<BusinessRecord>> lists = groupByDate(businessRecordsDto.getRecords()); //分类后的数据
                    int count = lists.size();   //天数
                    // Both lists are cleared first, so a second query replaces the old points
                    // instead of appending to them.
                    mPointValues.clear();
                    mAxisXValues.clear();
                    for (int i = 0; i < count; i++){
                        //获取当前项的日期
                            Date date = lists.get(i).get(0).getCreateTime();
                        String dateToString = DateUtils.dateToString(date, "MM-dd");
                        mAxisXValues.add(new AxisValue(i).setLabel(dateToString));
                    }
                    // Each day's y value is the float sum of its records' money; for example,
                    // records of 10.5 and 4.25 give a point at 14.75.
                    for (int i = 0; i<count; i++){
                        int recordCount = lists.get(i).size();
                        float daySum = 0.0f;
                        for (int j =0;j<recordCount;j++){
                            daySum+=lists.get(i).get(j).getMoney().floatValue();
                        }
                        mPointValues.add(new PointValue(i,daySum));
                    }
                    // Runs only after both lists are rebuilt, because the chart reads them
                    // directly.
                    initLineChart();
                    // Totals are shown only when recordDTO is present; the total is online money
                    // plus offline money.
                    if (businessRecordsDto.getRecordDTO() != null) {
                        BigDecimal total = businessRecordsDto.getRecordDTO().getOnlineMoney().add(businessRecordsDto.getRecordDTO().getOfflineMoney());
                        // setScale(3, HALF_UP) rounds to three decimals and doubleValue drops
                        // trailing zeros, so 12.3456 shows as ¥12.346 and 12.300 shows as ¥12.3.
                        tv_count_balance.setText("¥" + String.valueOf(total.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
                        tv_count_ordernum.setText("(" + businessRecordsDto.getRecordDTO().getOrderCount() + "单)");
                        tv_onlineMoney.setText(String.valueOf(businessRecordsDto.getRecordDTO().getOnlineMoney().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
                        tv_offlineMoney.setText(String.valueOf(businessRecordsDto.getRecordDTO().getOfflineMoney().setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue()));
                    }
                }else {
                    Toast.makeText(getApplicationContext(),
                            "没有该时间段的数据", Toast.LENGTH_SHORT).show();
                }
            }
            //获取数据异常
            else {
                Toast.makeText(getApplicationContext(),
                        jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed request only shows a toast; the chart and totals keep their previous
            // values.
            Toast.makeText(getApplicationContext(),
                    "获取统计信息失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {
            DialogUtil.dismiss(dialog);
        }
    }

    /**
     * 按日分组
     * @param businessRecord
     * @return
     */
    private List<List<BusinessRecord>> groupByDate(List<BusinessRecord> businessRecord){
        //分好类的集合
        List<List<BusinessRecord>> lists = new LinkedList<>();;
        //分类项的总数
        int count = businessRecord.size();
        // Each record is compared with the first record of every existing group and joins the
        // first group whose timeBetween in days is 0; otherwise it starts a new group. Records on
        // day A, day B, day A give [[r0, r2], [r1]]. Work grows with records times groups, and an
        // empty input returns an empty list.
        for (int i = 0;i<count;i++){
            boolean isAdded = false;
            // The first record always starts the first group, since there is nothing yet to
            // compare it with.
            if (i == 0){
                //只执行一次
                List<BusinessRecord> tempList = new LinkedList<>();
                tempList.add(businessRecord.get(i));
                lists.add(tempList);
                isAdded = true;
            }else {
                int lists_count = lists.size();
                for (int j = 0;j<lists_count;j++){
                    //在存在的lists中查找是否存在
                    if (DateUtils.timeBetween(
                            lists.get(j).get(0).getDate(),
                            businessRecord.get(i).getDate(),
                            DateUnit.DAY) == 0) {
                        //存在，加入相应集合
                        lists.get(j).add(businessRecord.get(i));
                        isAdded = true;
                        break;
                    }
                }
            }
            if (!isAdded){
                //不存在加入实现新建一个区间
                List<BusinessRecord> tempList = new LinkedList<>();
                tempList.add(businessRecord.get(i));
                lists.add(tempList);
            }
        }
        return lists;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
