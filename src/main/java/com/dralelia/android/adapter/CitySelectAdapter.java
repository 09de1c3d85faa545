/*
 * Feeds an alphabetised city list to a ListView and implements SectionIndexer, where a section is
 * keyed by the first character of each member's sort letters. getView compares a row's position
 * with the first position of its section to decide whether to show the letter header. It compares
 * the next row the same way to decide whether to show the divider. The mode fixed at construction
 * picks which city name a row shows, and setMembers swaps the list and refreshes.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.GroupMemberBean;

import java.util.List;

public class CitySelectAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private LayoutInflater inflater;
    private List<GroupMemberBean> members;
    private int mode;

    /**
     * A null members list is allowed by getCount, which then reports zero, but getItem and getView
     * index the list directly.
     */
    public CitySelectAdapter(Context context, int mode, List<GroupMemberBean> members) {
        this.members = null;
        this.context = context;
        this.members = members;
        this.mode= mode;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMembers(List<GroupMemberBean> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.members == null ? 0 : this.members.size();
    }

    @Override
    public Object getItem(int i) {
        return this.members.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Scans from the start for the first row whose upper-cased initial equals the section's char
     * code. For rows A, A, B and section 'B' (66) it returns 2. It returns -1 when no row matches,
     * so no row of that section passes getView's header test. getView calls this up to twice per
     * row.
     */
    @Override
    public int getPositionForSection(int i) {
        for (int position = 0; position < getCount(); position++) {
            if (this.members.get(position).getSortLetters().toUpperCase().charAt(0) == i) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // The section is the char value of the first sort letter, so a row sorted under 'C' yields
        // 67.
        return this.members.get(i).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied, so a fast-scroll overlay gets no labels; this class itself
        // uses only the two position methods.
        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GroupMemberBean groupMemberBean = this.members.get(position);
        CitySelectViewHolder citySelectViewHolder;
        if (view == null) {
            citySelectViewHolder = new CitySelectViewHolder(this);
            view = this.inflater.inflate(R.layout.item_select_city, null);
            citySelectViewHolder.nameView = (TextView) view.findViewById(R.id.item_city_txt);
            citySelectViewHolder.letterView = (TextView) view.findViewById(R.id.catalog);
            citySelectViewHolder.dividerView = view.findViewById(R.id.divider);
            view.setTag(citySelectViewHolder);
        } else {
            citySelectViewHolder = (CitySelectViewHolder) view.getTag();
        }
        // The first item of a section shows the section header; the last item of a section shows the divider
        if (position == getPositionForSection(getSectionForPosition(position))) {
            citySelectViewHolder.letterView.setVisibility(View.VISIBLE);
            // The header shows the section letter.
            citySelectViewHolder.letterView.setText(groupMemberBean.getSortLetters());
            // The divider shows when the next row is in the same section and is hidden when the
            // next row opens a new section or there is no next row. For rows A, A, B, row 0 shows
            // it and rows 1 and 2 do not.
            if (position < this.members.size() - 1) {
                if ((position + 1) != getPositionForSection(getSectionForPosition(position + 1))) {
                    citySelectViewHolder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    citySelectViewHolder.dividerView.setVisibility(View.GONE);
                }
            } else {
                citySelectViewHolder.dividerView.setVisibility(View.GONE);
            }
        } else {
            citySelectViewHolder.letterView.setVisibility(View.GONE);
            // Same divider rule as the header branch; only the header visibility differs.
            if (position < this.members.size() - 1) {
                if ((position + 1) != getPositionForSection(getSectionForPosition(position + 1))) {
                    citySelectViewHolder.dividerView.setVisibility(View.VISIBLE);
                } else {
                    citySelectViewHolder.dividerView.setVisibility(View.GONE);
                }
            } else {
                citySelectViewHolder.dividerView.setVisibility(View.GONE);
            }
        }
        // Mode 0 shows the start city from getStartCircuitesBean and any other mode shows the end
        // city from getCircuitsBean, so the bean for the chosen mode must be non-null.
        if (mode==0){
            citySelectViewHolder.nameView.setText(groupMemberBean.getStartCircuitesBean().getStart());
        }else{
            citySelectViewHolder.nameView.setText(groupMemberBean.getCircuitsBean().getEnd());
        }

        Log.e("选择起点适配器", "起点城市："+groupMemberBean.getName());
        return view;
    }
}
