/*
 * One entry of the property tree. TreeListViewAdapter finds the id, parent id and label through
 * the three annotations and casts each value to String, so these fields must stay String.
 */
package com.peltavo.ihv.multilevel.bean;

import com.peltavo.ihv.multilevel.tree.bean.TreeNodeId;
import com.peltavo.ihv.multilevel.tree.bean.TreeNodeLabel;
import com.peltavo.ihv.multilevel.tree.bean.TreeNodePid;

/**
 * 房产树的一项：id、所属上一级的id、显示名称
 */
public class FileBean {
    @TreeNodeId
    private String id;
    @TreeNodePid
    private String parentId;
    @TreeNodeLabel
    private String name;
    /**
     * Has no tree annotation, so the tree adapter ignores it.
     */
    private String desc;

    public FileBean() {
    }

    public FileBean(String id, String parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
