/*
 * Shows a bottom-anchored dialog that lists bus departures for one date and lets the user step one
 * day back or forward. The context must be an Activity that implements BusScheduleListener. Arrow
 * taps update the stored date and title, then call onPreviousDay or onNextDay, and the host loads
 * data and hands it back through setScheduleList or showEmptyState. Tapping a row reports the
 * current date and that row's bean through onBusSelected and closes the dialog. The anonymous
 * adapter reads the items field on every call, so rows change only when items is replaced or
 * cleared and the adapter is notified.
 */
package com.dralelia.android.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.control.util.DateUtil2;
import com.dralelia.control.util.DensityUtil2;
import com.dralelia.model.entity.BusScheduleBean;

import java.util.ArrayList;
import java.util.List;

public class BusScheduleDialog implements View.OnClickListener {
    Context context;
    String date = DateUtil2.getCurrentDate();
    Dialog dialog;
    BusScheduleListener listener;
    /**
     * Holds the same list object the caller passed in, not a copy, and the adapter reads it on
     * every call.
     */
    List<BusScheduleBean.DataBean> items;

    private TextView titleView;
    private TextView previousDayView;
    private TextView nextDayView;
    private ListView listView;
    private TextView emptyView;

    public BusScheduleDialog(Context context, String date, List<BusScheduleBean.DataBean> items) {
        this.context = context;
        this.date = date;
        this.items = items;
        // The context must implement BusScheduleListener, or this cast throws ClassCastException;
        // initDialog also casts it to Activity to read the screen height.
        listener = (BusScheduleListener) context;
        initDialog();
    }

    private void initDialog() {
        // This keeps the list passed to the constructor, falling back to an empty list when
        // none is given.
        if (items == null) {
            items = new ArrayList<>();
        }
        dialog = new Dialog(context, 2131755406);
        View view = LayoutInflater.from(context).inflate(2131492984, null);
        titleView = view.findViewById(2131297162);
        previousDayView = view.findViewById(2131297110);
        nextDayView = view.findViewById(2131297093);
        listView = view.findViewById(2131296787);
        emptyView = view.findViewById(2131297264);

        // substring(5, 11) needs a date of at least 11 characters. If date follows the yyyy年MM月dd日
        // pattern given to getDayLabel, indices 5 to 10 are the MM月dd日 part, so the title shows
        // month and day without the year, followed by the day label.
        String scheduleDate = date.substring(5, 11) + "    " + DateUtil2.getDayLabel(date, "yyyy年MM月dd日");
        titleView.setText(scheduleDate);
        previousDayView.setOnClickListener(this);
        nextDayView.setOnClickListener(this);
        listView.setAdapter(adapter);

        //得到弹窗的Window
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        /*添加动画*/
        dialogWindow.setWindowAnimations(2131755581);
        //左右内边距10
        dialogWindow.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置弹窗的宽

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
        //设置弹窗的高
        lp.height = (int) ((DensityUtil2.getScreenHeight((Activity) context)) * 0.6);  // 布局高度
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
    }

    /**
     * 显示弹窗
     */
    public void show() {
        dialog.show();
    }

    /**
     * Swaps in a new list and hides the empty view. Arrow visibility depends on the day label, and
     * the today and day-after-tomorrow cases hide one arrow and show the other.
     */
    public void setScheduleList(List<BusScheduleBean.DataBean> items) {
        this.items = items;
        adapter.notifyDataSetChanged();
        // The empty view is only hidden here; showEmptyState is the only place that shows it.
        emptyView.setVisibility(View.GONE);
        if ("今天".equals(DateUtil2.getDayLabel(date, "yyyy年MM月dd日"))) {
            previousDayView.setVisibility(View.GONE);
            nextDayView.setVisibility(View.VISIBLE);
        } else if ("后天".equals(DateUtil2.getDayLabel(date, "yyyy年MM月dd日"))) {
            nextDayView.setVisibility(View.GONE);
            previousDayView.setVisibility(View.VISIBLE);
        } else {
            previousDayView.setVisibility(View.VISIBLE);
            nextDayView.setVisibility(View.VISIBLE);
        }
    }

    public void showEmptyState() {
        // Clears the held list in place, so the list object the caller passed in is emptied as
        // well.
        items.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131297110://前一天
                // A backward step is ignored while the label is 今天 and a forward step while it is
                // 后天, so navigation stays between those two labels. Arrow visibility is not
                // changed here; it only updates when the host later calls setScheduleList.
                if (!"今天".equals(DateUtil2.getDayLabel(date, "yyyy年MM月dd日"))) {
                    date = DateUtil2.getPreviousDay(date);
                    String scheduleDate = date.substring(5, 11) + "    " + DateUtil2.getDayLabel(date, "yyyy年MM月dd日");
                    titleView.setText(scheduleDate);
                    listener.onPreviousDay();
                }
                break;

            case 2131297093://后一天
                if (!"后天".equals(DateUtil2.getDayLabel(date, "yyyy年MM月dd日"))) {
                    date = DateUtil2.getNextDay(date);
                    String scheduleDate2 = date.substring(5, 11) + "    " + DateUtil2.getDayLabel(date, "yyyy年MM月dd日");
                    titleView.setText(scheduleDate2);
                    listener.onNextDay();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Although it is declared last, this initializer runs before the constructor body, so the
     * adapter already exists when initDialog attaches it to the list.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            BusScheduleViewHolder viewHolder;
            // Only a newly inflated row gets a holder stored as its tag. Both new and recycled
            // rows then read the holder back from the tag.
            if (view == null) {
                viewHolder = new BusScheduleViewHolder(BusScheduleDialog.this);
                view = LayoutInflater.from(context).inflate(2131493024, null);
                viewHolder.timeView = view.findViewById(2131297364);
                viewHolder.descView = view.findViewById(2131297216);
                viewHolder.priceView = view.findViewById(2131297294);
                viewHolder.seatsView = view.findViewById(2131297336);
                view.setTag(viewHolder);
            }
            viewHolder = (BusScheduleViewHolder) view.getTag();
            final BusScheduleBean.DataBean bean = items.get(position);

            viewHolder.priceView.setText("￥" + bean.getPrice());

            // An interval_loop of "0" marks a fixed departure, which shows its time, type and
            // remaining count. Any other value shows the start–end range, fixed seat text, and
            // "循环发车" in the description.
            if (!"0".equals(bean.getInterval_loop())) {
                viewHolder.timeView.setText(bean.getStart_loop() + "-" + bean.getEnd_loop());
                viewHolder.descView.setText("循环发车 约" + bean.getDuration() + "小时");
                viewHolder.seatsView.setText(Html.fromHtml("余票:<font color='#ED1C24'>" + "有" + "</font>"));
            } else {
                viewHolder.timeView.setText(bean.getTime());
                viewHolder.descView.setText(bean.getType() + " 约" + bean.getDuration() + "小时");
                viewHolder.seatsView.setText(Html.fromHtml("剩余<font color='#ED1C24'>" + bean.getRemain() + "</font>张"));
            }

            // Colours depend on remain even for looping rows. Integer.parseInt throws
            // NumberFormatException if remain is null or not a decimal integer.
            if (Integer.parseInt(bean.getRemain()) > 0) {
                viewHolder.timeView.setTextColor(context.getResources().getColor(2131099693));
                viewHolder.descView.setTextColor(context.getResources().getColor(2131099769));
                viewHolder.priceView.setTextColor(context.getResources().getColor(2131099836));
                viewHolder.seatsView.setTextColor(context.getResources().getColor(2131099768));
            } else {
                viewHolder.timeView.setTextColor(context.getResources().getColor(2131099767));
                viewHolder.descView.setTextColor(context.getResources().getColor(2131099767));
                viewHolder.priceView.setTextColor(context.getResources().getColor(2131099767));
                viewHolder.seatsView.setTextColor(context.getResources().getColor(2131099767));
            }

            // A new listener is set on each bind so a recycled row reports its current bean. date
            // is read when the row is clicked, so it reflects any day changes made since.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBusSelected(date, bean);
                    dialog.dismiss();
                }
            });
            return view;
        }
    };
}
