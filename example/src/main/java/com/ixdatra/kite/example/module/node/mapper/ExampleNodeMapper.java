/*
 * MyBatis-Plus mapper that gives the example node entity generic CRUD and paging methods.
 */
package com.ixdatra.kite.example.module.node.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixdatra.kite.example.module.node.ExampleNode;

public interface ExampleNodeMapper extends BaseMapper<ExampleNode> {
}
