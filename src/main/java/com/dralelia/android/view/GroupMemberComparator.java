package com.dralelia.android.view;

import com.dralelia.model.entity.GroupMemberBean;

import java.util.Comparator;

/**
 * 按首字母对成员排序
 */

public class GroupMemberComparator implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        // Throws ClassCastException for anything that is not a GroupMemberBean.
        return compareMembers((GroupMemberBean)o1, (GroupMemberBean)o2);
    }

    /**
     * 比较两个用户的首字母
     * @return 大于表示成员1的首字母再成员2的后边，返回正数
     */
    public int compareMembers(GroupMemberBean member1, GroupMemberBean member2){
        // "@" always sorts first and "#" always sorts last. Other letters use natural string
        // order. If both members have the same letter, the result is 0.
        if (member1.getSortLetters().equals(member2.getSortLetters())) {
            return 0;
        } else if (member1.getSortLetters().equals("@")
                || member2.getSortLetters().equals("#")) {
            return -1;
        } else if (member1.getSortLetters().equals("#")
                || member2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return member1.getSortLetters().compareTo(member2.getSortLetters());
        }
    }
}
