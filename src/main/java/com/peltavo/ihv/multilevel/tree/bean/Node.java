/*
 * A tree node holding its id, parent id, label, expanded flag, and links to its parent and
 * children. Level and visibility are computed on every call by walking up the parent chain, so
 * they always reflect the current flags.
 */
package com.peltavo.ihv.multilevel.tree.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点
 */
public class Node implements Serializable {
    private String id;
    private String pId;
    private String name;
    private boolean isExpand = false;
    private Node parent;
    /**
     * Filled by TreeListViewAdapter; isLeaf only means this list is empty.
     */
    private List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * 层级，根节点为0
     */
    public int getLevel() {
        // Recurses up to the root. Example: a child of a root's child gives 0 + 1 + 1 = 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 所有上级节点都展开时才显示
     */
    public boolean isVisible() {
        // Collapsing any ancestor hides the whole subtree but leaves the descendants' own expand
        // flags unchanged, so they return as they were when it reopens.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
