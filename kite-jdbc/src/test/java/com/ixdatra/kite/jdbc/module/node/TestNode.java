/*
 * Test entity mapped to kite_test_node that adds audit columns to the tree base class. The fill
 * settings tell MyBatis-Plus which fields its meta-object handler fills on insert only (creation
 * fields, isDeleted) and which on both insert and update.
 */
package com.ixdatra.kite.jdbc.module.node;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.ixdatra.kite.jdbc.model.BaseTreeModel;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@TableName("kite_test_node")
public class TestNode extends BaseTreeModel<TestNode> {

    @TableField(fill = FieldFill.INSERT)
    private LocalDateTime createdAt;

    @TableField(fill = FieldFill.INSERT)
    private String createdBy;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updatedAt;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private String updatedBy;

    @TableField(fill = FieldFill.INSERT)
    private Boolean isDeleted;
}
