/*
 * Shows one row per string in items using the item_evaluation layout, though the strings
 * themselves are never bound to the row. Tapping a row's evaluation area opens EvaluationActivity
 * from the adapter's context.
 */
package com.dralelia.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dralelia.android.R;
import com.dralelia.android.activity.EvaluationActivity;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

    private LinearLayout footerLayout;
    List<String> items;
    Context context;
    LayoutInflater inflater;

    public EvaluationAdapter(Context context,List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflating with a null parent raises the InflateParams lint warning, which this annotation
     * silences; the layout root's own layout parameters are then ignored.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_evaluation, null);
            footerLayout = (LinearLayout) view.findViewById(R.id.layout_route_evaluation);
        }

        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent carries no extras, so EvaluationActivity receives nothing about which
                // row was tapped.
                Intent intent = new Intent(context, EvaluationActivity.class);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
