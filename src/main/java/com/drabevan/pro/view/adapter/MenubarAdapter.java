/*
 * Feeds an expandable menu list: each group is a header title from the header list, and that
 * group's children are the ROOM entries the map holds under the same title. Group and child
 * counts, items and ids are all looked up by position through these two collections, so a map key
 * must equal its header string exactly for children to appear. Row views are inflated once and
 * then reused through a holder kept in the view's tag. Group rows choose their icon and indicator
 * visibility by comparing the title with three localized menu strings.
 */
package com.drabevan.pro.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevan.pro.R;
import com.drabevan.pro.entities.ROOM;

import java.util.HashMap;
import java.util.List;

public class MenubarAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to inflate row layouts and to resolve the menu strings that getGroupView compares
     * titles against.
     */
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child rooms keyed by header title
    private HashMap<String, List<ROOM>> _listDataChild;

    /**
     * Starts at -1, meaning no child chosen; in this class it is only written through the setter.
     */
    private int childPositionSelected = -1;

    public MenubarAdapter(Context context, List<String> listDataHeader,
                          HashMap<String, List<ROOM>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    public void setChildPositionSelected(int childPositionSelected) {
        this.childPositionSelected = childPositionSelected;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // A header with no map entry yields null instead of throwing, but an existing list still
        // throws for an out-of-range child index.
        List<ROOM> childs = this._listDataChild.get(this._listDataHeader.get(groupPosition));
        return childs == null ? null : childs.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift when the lists change, which is why hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ROOM childItem = (ROOM) getChild(groupPosition, childPosition);

        ChildViewHolder childViewHolder = null;
        // Inflate and look up the child views only when no recycled row is offered; otherwise the
        // holder stored in the tag skips the findViewById calls.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);

            childViewHolder = new ChildViewHolder();
            childViewHolder.rlRootView = (RelativeLayout) convertView
                    .findViewById(R.id.rlRootView);
            childViewHolder.txtListChild = (TextView) convertView
                    .findViewById(R.id.lblListItem);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        childViewHolder.txtListChild.setText(childItem.getNAME());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ROOM> childs = this._listDataChild.get(this._listDataHeader.get(groupPosition));
        // A header missing from the map counts as zero children, so that group expands to nothing.
        return childs == null ? 0 : childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Headers are Strings, so this cast always holds.
        String headerTitle = (String) getGroup(groupPosition);

        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.imgView = (ImageView) convertView
                    .findViewById(R.id.img_header);
            groupViewHolder.imgIndicator = (ImageView) convertView
                    .findViewById(R.id.img_indicator);
            groupViewHolder.lblListHeader = (TextView) convertView
                    .findViewById(R.id.lblListHeader);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // Bold is reapplied on every bind because a recycled row keeps whatever typeface it had.
        groupViewHolder.lblListHeader.setTypeface(null, Typeface.BOLD);
        groupViewHolder.lblListHeader.setText(headerTitle);

        // The house-selection, settings and logout entries get their own icon and hide the expand
        // indicator; any other title gets the floor icon with the indicator shown. Every branch
        // sets both values so a recycled row never keeps the previous group's icon or visibility.
        if (_context.getString(R.string.txt_item_select_house).equals(headerTitle)) {
            groupViewHolder.imgView.setImageResource(R.drawable.icon_home);
            groupViewHolder.imgIndicator.setVisibility(View.GONE);
        } else if(_context.getString(R.string.txt_item_setting).equals(headerTitle)) {
            groupViewHolder.imgView.setImageResource(R.drawable.ic_setting);
            groupViewHolder.imgIndicator.setVisibility(View.GONE);
        } else if(_context.getString(R.string.txt_item_logout).equals(headerTitle)) {
            groupViewHolder.imgView.setImageResource(R.drawable.ic_logout);
            groupViewHolder.imgIndicator.setVisibility(View.GONE);
        } else {
            groupViewHolder.imgView.setImageResource(R.drawable.ic_floor);
            groupViewHolder.imgIndicator.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts selection.
        return true;
    }

    /**
     * Caches the group row's icon, indicator and title views so rebinding a recycled row skips the
     * lookups.
     */
    private class GroupViewHolder {
        public ImageView imgView, imgIndicator;
        public TextView lblListHeader;
    }

    /**
     * Caches the child row's views; only the text view is written during binding.
     */
    private class ChildViewHolder {
        public TextView txtListChild;
        public RelativeLayout rlRootView;
    }
}
