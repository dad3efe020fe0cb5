/*
 * Base entity for tree-shaped tables. Each row stores an id, a parent id and a name, while
 * parentName and children are not columns and are only filled in memory.
 */
package com.ixdatra.kite.jdbc.model;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 树形表实体的基类; id 由 KiteMetaObjectHandler 从 IdGeneratorService 填充.
 */
@Data
public class BaseTreeModel<E> implements Serializable {

    /**
     * IdType.INPUT makes MyBatis-Plus take the id from the entity, so it must be set before the
     * insert runs.
     */
    @TableId(type = IdType.INPUT)
    private Long id;

    private Long parentId;

    private String name;

    @TableField(exist = false)
    private String parentName;

    @TableField(exist = false)
    private List<E> children;
}
