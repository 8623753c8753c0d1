/*
 * Adds a fade to the children of a group opened through expandGroupWithAnimation. That method
 * marks the group in the adapter and then expands it. As the list asks the adapter for each child
 * row, getChildView fades the row in and clears the mark after the last child. Plain expandGroup
 * and collapseGroup set no mark.
 */
package com.velsavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups fade their children in when expanded through
 * expandGroupWithAnimation. Its adapter must extend AnimatedExpandableListAdapter, which asks its
 * subclasses for getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final int FADE_MILLIS = 250;
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The field is only assigned when the adapter is an AnimatedExpandableListAdapter, since
        // only that type has a group to mark.
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        }
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            adapter.animatedGroup = groupPosition;
        }
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        // Clears the mark only if it belongs to this group, so collapsing another group leaves a
        // pending fade intact.
        if (adapter != null && adapter.animatedGroup == groupPosition) {
            adapter.animatedGroup = -1;
        }
        return collapseGroup(groupPosition);
    }

    /**
     * Children of the group being expanded fade in one after another; all other rows are returned
     * as the subclass builds them.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * -1 means no group is animating, since valid group positions start at 0.
         */
        private int animatedGroup = -1;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            if (groupPosition == animatedGroup) {
                AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(FADE_MILLIS);
                // Children start one after another, 125 ms apart, because FADE_MILLIS / 2 is 125
                // in integer division. Child 0 starts at once and child 2 after 250 ms, and each
                // fades over 250 ms.
                fade.setStartOffset(childPosition * (FADE_MILLIS / 2));
                view.startAnimation(fade);
                if (isLastChild) {
                    // Clearing the mark after the last child keeps later redraws of the same rows,
                    // such as on scroll, from fading again.
                    animatedGroup = -1;
                }
            }
            return view;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
