/*
 * Runtime-retained field marker without elements; code reading it by reflection checks presence
 * only.
 */
package com.peltavo.ihv.multilevel.tree.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)//注解类型加到成员变量上
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodePid {
}
