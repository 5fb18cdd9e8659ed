/*
 * Concrete tree adapter that inflates tree_list_item rows and fills them through a ViewHolder kept
 * in each view's tag. Branch rows show an arrow for their expanded state, and leaf rows hide the
 * icon.
 */
package com.peltavo.ihv.multilevel.tree_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavo.ihv.R;
import com.peltavo.ihv.multilevel.tree.bean.Node;
import com.peltavo.ihv.multilevel.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 树形列表的行：展开/收起图标（无子节点时不显示）和名称
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    public SimpleTreeAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        super(tree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already has its holder in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tree_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_tree_node_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_tree_node_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (node.isLeaf()) {
            // INVISIBLE rather than GONE keeps the icon's space, so leaf labels line up with
            // branch labels at the same level.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            // A recycled view may have been a leaf row, so visibility is always reset before the
            // arrow is set: up when expanded, down when collapsed.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.isExpand() ? android.R.drawable.arrow_up_float
                    : android.R.drawable.arrow_down_float);
        }
        viewHolder.label.setText(node.getName());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
