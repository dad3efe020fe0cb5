/*
 * MyBatis-Plus mapper that gives the tests CRUD and paging on TestNode rows.
 */
package com.ixdatra.kite.jdbc.module.node.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.ixdatra.kite.jdbc.module.node.TestNode;

public interface TestNodeMapper extends BaseMapper<TestNode> {
}
