/*
 * Holds the name, section header and divider views of one GroupMemberAdapter row, kept as the
 * row's tag.
 */
package com.dralelia.android.adapter;

import android.view.View;
import android.widget.TextView;

class GroupMemberViewHolder {
	TextView nameView;
	TextView sectionView;
	View divider;
	final GroupMemberAdapter owner;

	GroupMemberViewHolder(GroupMemberAdapter owner) {
		this.owner = owner;
	}
}
