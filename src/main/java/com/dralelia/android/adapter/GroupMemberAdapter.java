/*
 * Shows a list of GroupMemberBean rows, each with a name and an optional section header built from
 * its sort letters, and answers SectionIndexer queries by scanning that list. getView asks
 * getSectionForPosition for a row's first sort character, then asks getPositionForSection for the
 * first row with that character. It shows the header only when that first row is the row itself.
 * Views are recycled through GroupMemberViewHolder tags.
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

import com.draratra.taxi95128.R;
import com.dralelia.model.entity.GroupMemberBean;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	/**
	 * Held by reference; a null list gives a count of zero, but getItem and getView index it
	 * directly.
	 */
	private List<GroupMemberBean> members = null;
	private Context context = null;

	public GroupMemberAdapter(Context context, List<GroupMemberBean> members) {
		this.context = context;
		this.members = members;
		LayoutInflater previousInflater = this.inflater;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		int i = 0;

		// Linear scan from the top, so the first matching row wins; each row's sort letters are
		// uppercased before being compared with the section code, and -1 comes back when nothing
		// matches.
		for (int count = this.getCount(); i < count; ++i) {
			if (this.members.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section code is the raw char value of the first sort letter, not uppercased.
		return members.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupMemberBean mGroupMember = members.get(position);
		GroupMemberViewHolder holder = null;
		View inflate = convertView;

		if (convertView == null) {
			holder = new GroupMemberViewHolder(this);
			inflate = inflater.inflate(R.layout.group_member_list_adapter, null);
			holder.nameView = (TextView) inflate
					.findViewById(R.id.group_member_name);
			holder.sectionView = (TextView) inflate
					.findViewById(R.id.group_member_section);
			holder.divider = (View) inflate
					.findViewById(R.id.group_member_divider);
			inflate.setTag(holder);
		} else {
			holder = (GroupMemberViewHolder) inflate.getTag();
		}

		// Example with sort letters A, A, B: row 1 maps to section 'A', whose first row is 0, so
		// its header is hidden; rows 0 and 2 each match themselves and show their headers.
		if (position == this
				.getPositionForSection(this.getSectionForPosition(position))) {
			holder.sectionView.setVisibility(View.VISIBLE);
			holder.sectionView.setText(mGroupMember.getSortLetters());
		} else {
			holder.sectionView.setVisibility(View.GONE);
		}
		// The divider shows only under the final row.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}
		holder.nameView.setText(this.members.get(position).getName());
		Log.e("选择起点适配器", "起点城市：" + this.members.get(position).getName());
		return inflate;
	}

}
