/*
 * Shows a tree of arbitrary beans as a flat, indented list. The constructor reads each bean's id,
 * parent id and label by reflection and links the nodes by parent id. It then walks each root
 * depth-first into mAllNodes, so that list is in tree order. mNodes is the visible subset, rebuilt
 * from mAllNodes after every expand or collapse. getView indents each row by its level and leaves
 * the row's content to getConvertView, and the constructor takes over the ListView's item click
 * listener.
 */
package com.peltavo.ihv.multilevel.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形ListView的适配器。由带@TreeNodeId、@TreeNodePid、@TreeNodeLabel注解字段的bean生成节点，
 * pid等于另一项id的节点成为它的子节点；点击有子节点的行展开/收起，并回调OnTreeNodeClickListener。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /** 全部节点（按树的顺序） */
    protected List<Node> mAllNodes = new ArrayList<>();
    /** 显示的节点 */
    protected List<Node> mNodes;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        List<Node> nodes = new ArrayList<>();
        Map<String, Node> nodeMap = new HashMap<>();
        for (T t : datas) {
            String id = null, pId = null, label = null;
            // Reads only fields declared on the bean's own class, not inherited ones. A non-String
            // annotated value throws ClassCastException, and a missing annotation leaves that
            // value null.
            for (Field f : t.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    id = (String) f.get(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    pId = (String) f.get(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    label = (String) f.get(t);
                }
            }
            Node node = new Node(id, pId, label);
            nodes.add(node);
            // A duplicate id replaces the earlier entry, so children attach only to the last bean
            // with that id.
            nodeMap.put(id, node);
        }
        for (Node node : nodes) {
            Node parent = nodeMap.get(node.getpId());
            // A node whose pId matches no id stays a root. The self check stops a node that names
            // itself as parent from recursing forever in getLevel.
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        for (Node node : nodes) {
            if (node.getParent() == null) {
                // Roots are added in input order, each followed by its whole subtree. Example:
                // roots A and B, with A1 under A, give A, A1, B.
                addNode(node, defaultExpandLevel);
            }
        }
        mNodes = visibleNodes();
        tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mNodes, the visible rows, not mAllNodes.
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    // The visible list is rebuilt before notifying, so getCount matches what the
                    // ListView redraws. The listener then runs for both leaves and branches, after
                    // any toggle.
                    mNodes = visibleNodes();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    private void addNode(Node node, int defaultExpandLevel) {
        // With defaultExpandLevel 1, only level-0 nodes start expanded, so roots and their
        // children show and deeper rows stay hidden. A value of 0 starts everything collapsed.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        mAllNodes.add(node);
        for (Node child : node.getChildren()) {
            addNode(child, defaultExpandLevel);
        }
    }

    private List<Node> visibleNodes() {
        List<Node> result = new ArrayList<>();
        // Keeps tree order because mAllNodes is already depth-first.
        for (Node node : mAllNodes) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions among visible rows, so they shift when a row above expands or
        // collapses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    /**
     * Fills the row for node, reusing convertView when it is not null. It must return a non-null
     * view, because getView sets padding on it.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
