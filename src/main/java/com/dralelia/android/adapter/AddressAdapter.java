/*
 * Backs a list of address suggestions in which each row shows an AdviceBean's address. Tapping a
 * row hands that bean back to the hosting activity that matches the bean's type code. getView
 * builds each row once and keeps an AddressViewHolder in the view's tag, so recycled rows skip the
 * view lookups.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.CommonAddressActivity;
import com.dralelia.android.activity.SearchEndActivity;
import com.dralelia.android.activity.SearchStartActivity;
import com.dralelia.model.entity.AdviceBean;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    List<AdviceBean> adviceList;
    Context context;
    LayoutInflater inflater;
    /**
     * Each click overwrites this field, so it holds the type code of the most recently tapped row.
     */
    String category;


    /**
     * The list is kept by reference, not copied, and must be non-null because getCount reads its
     * size.
     */
    public AddressAdapter(Context context, List<AdviceBean> list) {
        this.context = context;
        this.adviceList = list;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return adviceList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the AdviceBean, so callers that want the bean must index
        // the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final AddressViewHolder holder;
        if (view == null) {
            holder = new AddressViewHolder(this);
            view = inflater.inflate(R.layout.item_address, null);
            holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
            holder.addressView = (TextView) view.findViewById(R.id.item_address);
            view.setTag(holder);
        } else {
            holder = (AddressViewHolder) view.getTag();

        }

        holder.addressView.setText(adviceList.get(i).getAddress());
        // A new listener is attached on every bind, so a recycled row reports the position it is
        // currently showing.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's type code decides which hosting activity receives the selection
                category = adviceList.get(i).getNeixing();
                AdviceBean adviceBean = adviceList.get(i);
                // Each cast assumes the context is the matching activity: 60 with
                // CommonAddressActivity, 40 with SearchEndActivity and 50 with
                // SearchStartActivity. Any other code does nothing, a mismatched context throws
                // ClassCastException, and a null code throws on equals.
                if (category.equals("60")) {
                    ((CommonAddressActivity) context).onAdviceSelected(adviceBean);
                } else if (category.equals("40")) {
                    ((SearchEndActivity) context).onAdviceSelected(adviceBean);
                } else if (category.equals("50")) {
                    ((SearchStartActivity) context).onAdviceSelected(adviceBean);
                }
            }
        });

        return view;
    }
}
