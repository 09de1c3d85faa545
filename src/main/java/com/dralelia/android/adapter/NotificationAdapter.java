/*
 * Lists notification entries with a formatted time, optional title and content, a remote image and
 * a tappable container when the entry carries a URL. getView refills a recycled
 * NotificationViewHolder and hides each part whose field is empty. It loads images through xUtils
 * with an SSL socket factory from SslContextHelper. The adapter is the click listener for each
 * container; the container's tag holds its row position or -1, and onClick uses it to find the
 * bean and open WebActivity on its URL. updateData swaps the list and redraws.
 */
package com.dralelia.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratra.taxi95128.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util2.SslContextHelper;
import com.dralelia.model.entity.NotificationBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NotificationAdapter extends BaseAdapter implements View.OnClickListener {
    LayoutInflater inflater;
    private Context context;
    /**
     * May be null, which getCount treats as empty; updateData replaces the reference.
     */
    private List<NotificationBean.DataBean> items;

    public NotificationAdapter(Context context, List<NotificationBean.DataBean> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void updateData(List<NotificationBean.DataBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SimpleDateFormat")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder holder = null;
        View v = convertView;
        if (convertView == null) {
            holder = new NotificationViewHolder(this);
            v = inflater.inflate(R.layout.notification_list_adapter, null);
            holder.timeView = (TextView) v.findViewById(R.id.notification_list_adapter_time);
            holder.imageView = (ImageView) v.findViewById(R.id.notification_list_adapter_image);
            holder.titleView = (TextView) v.findViewById(R.id.notification_list_adapter_title);
            holder.contentView = (TextView) v.findViewById(R.id.notification_list_adapter_content);
            holder.detailView = (TextView) v
                    .findViewById(R.id.notification_list_adapter_detail);
            holder.divider = (View) v.findViewById(R.id.notification_list_adapter_divider);
            holder.container = (LinearLayout) v.findViewById(R.id.notification_list_adapter_container);
            v.setTag(holder);
        } else {
            holder = (NotificationViewHolder) v.getTag();
        }
        // Only the first row shows the divider.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        NotificationBean.DataBean bean = items.get(position);
        String timeString = bean.getTime();
        SimpleDateFormat sdf = null;
        SimpleDateFormat sdf2 = null;
        Date d = null;
        // Reformats "yyyy-MM-dd HH:mm:ss" input as "yyyy/MM/dd HH:mm", dropping the seconds; empty
        // input, a parse failure or a null result all leave the time blank.
        if (!TextUtils.isEmpty(timeString)) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            try {
                d = sdf.parse(timeString);
                if (d != null) {
                    timeString = sdf2.format(d);
                } else {
                    timeString = null;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeString = null;
            }
            if (d != null && !TextUtils.isEmpty(timeString)) {
                holder.timeView.setText(timeString);
            } else {
                holder.timeView.setText("");
            }
        } else {
            holder.timeView.setText("");
        }
        if (TextUtils.isEmpty(bean.getTitle())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(bean.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(bean.getContent())) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setText(bean.getContent());
            holder.contentView.setVisibility(View.VISIBLE);
        }
        // An image value of "0" counts as no image, just like an empty one.
        if (TextUtils.isEmpty(bean.getImg()) || bean.getImg().equals("0")) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            // These params are built from the image URL and captured by the builder below.
            RequestParams params = new RequestParams(bean.getImg());
            x.image().bind(holder.imageView, bean.getImg(), new ImageOptions.Builder()
                    .setParamsBuilder(new ImageOptions.ParamsBuilder() {
                        // Returns the captured params rather than the request it is handed, with
                        // the SSL socket factory attached only when SslContextHelper yields a
                        // context.
                        @Override
                        public RequestParams buildParams(RequestParams request,
                                                         ImageOptions options) {
                            SSLContext sslContext = SslContextHelper.createSslContext(MyApplication
                                    .getInstance());
                            if (sslContext != null) {
                                params.setSslSocketFactory(sslContext
                                        .getSocketFactory()); // 设置https证书
                            }
                            return params;
                        }
                    }).build());
            holder.imageView.setVisibility(View.VISIBLE);
        }
        // Rows without a URL hide the container, tag it -1 and drop its listener, so a recycled
        // container never keeps an earlier row's position or click handler.
        if (TextUtils.isEmpty(bean.getUrl())) {
            holder.container.setVisibility(View.GONE);
            holder.container.setTag(-1);
            holder.container.setOnClickListener(null);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.container.setTag(position);
            holder.container.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only the container id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.notification_list_adapter_container:
                Object tagObject = v.getTag();
                if (tagObject == null) {
                    break;
                }
                // The tag is the row position written in getView and must still index into items
                // when the click arrives.
                int tag = Integer.valueOf(tagObject.toString().trim());
                if (tag == -1) {
                    break;
                }
                NotificationBean.DataBean bean = items.get(tag);
                // The URL is checked again before launching and is passed under the extra key
                // "webUrl".
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("webUrl", bean.getUrl());
                    context.startActivity(intent);
                }
                break;
        }
    }

}
