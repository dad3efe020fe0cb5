/*
 * Integration tests for the JDBC module, run in a Spring Boot context started from the nested
 * Application class. They write TestNode rows through TestNodeMapper and check the id and audit
 * fields filled on insert and update, as well as paging. They also exercise EncryptUtils,
 * TreeConvert and AccountUtils. Tests that need a caller bind a mock request with enterRequest,
 * and leaveRequest unbinds it after each test.
 */
package com.ixdatra.kite.jdbc;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.ixdatra.kite.jdbc.configuration.KiteMysqlAutoConfiguration;
import com.ixdatra.kite.jdbc.module.node.TestNode;
import com.ixdatra.kite.jdbc.module.node.mapper.TestNodeMapper;
import com.ixdatra.kite.jdbc.properties.KiteMybatisProperties;
import com.ixdatra.kite.jdbc.utils.AccountUtils;
import com.ixdatra.kite.jdbc.utils.EncryptUtils;
import com.ixdatra.kite.jdbc.utils.TreeConvert;
import com.ixdatra.kite.sequence.IdGeneratorService;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest
class KiteJdbcTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Application {
    }

    @Autowired
    private TestNodeMapper mapper;

    @Autowired
    private IdGeneratorService idGeneratorService;

    /**
     * Without this reset, a request bound by one test would stay on the thread and fill createdBy
     * in the next, and the paging test expects nulls.
     */
    @AfterEach
    void leaveRequest() {
        RequestContextHolder.resetRequestAttributes();
    }

    /**
     * Binds a fresh mock request to the current thread; callers add headers or attributes to the
     * returned request.
     */
    private static MockHttpServletRequest enterRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    /**
     * A null id leaves the id for the insert to fill; these tests use -1 as the parent of
     * top-level nodes.
     */
    private static TestNode node(Long id, long parentId, String name) {
        TestNode node = new TestNode();
        node.setId(id);
        node.setParentId(parentId);
        node.setName(name);
        return node;
    }

    @Test
    void insertAndUpdateFillTheIdAndAuditFieldsKeepingSetValues() {
        enterRequest().addHeader("X-Account-Name", "alice");
        TestNode node = node(null, -1, "root");
        LocalDateTime createdAt = LocalDateTime.of(2020, 1, 2, 3, 4, 5);
        node.setCreatedAt(createdAt);
        // Takes one generator id before the insert and one after; the filled id must lie between
        // them.
        long before = idGeneratorService.getId();
        mapper.insert(node);
        assertThat(node.getId()).isBetween(before, idGeneratorService.getId());

        TestNode saved = mapper.selectById(node.getId());
        // createdAt was preset and is kept, while updatedAt was null and is filled with the
        // current time, so it is later.
        assertThat(saved.getCreatedAt()).isEqualTo(createdAt);
        assertThat(saved.getUpdatedAt()).isAfter(createdAt);
        assertThat(saved.getCreatedBy()).isEqualTo("alice");
        assertThat(saved.getUpdatedBy()).isEqualTo("alice");
        assertThat(saved.getIsDeleted()).isFalse();

        // A new request for another account: the update must change updatedBy but leave createdBy,
        // which is filled on insert only.
        enterRequest().addHeader("X-Account-Name", "bob");
        TestNode change = new TestNode();
        change.setId(node.getId());
        change.setName("renamed");
        mapper.updateById(change);
        TestNode updated = mapper.selectById(node.getId());
        assertThat(updated.getName()).isEqualTo("renamed");
        assertThat(updated.getUpdatedBy()).isEqualTo("bob");
        assertThat(updated.getUpdatedAt()).isAfterOrEqualTo(saved.getUpdatedAt());
        assertThat(updated.getCreatedBy()).isEqualTo("alice");
    }

    @Test
    void pageQueryReturnsOnePageAndTheTotal() {
        // A random 8-character prefix keeps this test's rows apart from rows written by other
        // runs.
        String marker = UUID.randomUUID().toString().substring(0, 8);
        for (int i = 0; i < 5; i++) {
            mapper.insert(node(null, -1, marker + i));
        }
        // Names marker0..marker4 sorted ascending: page 2 of size 2 skips two rows and returns
        // marker2 and marker3, while the total still counts all 5.
        Page<TestNode> page = mapper.selectPage(new Page<>(2, 2),
            new QueryWrapper<TestNode>().likeRight("name", marker).orderByAsc("name"));
        assertThat(page.getTotal()).isEqualTo(5);
        assertThat(page.getRecords()).extracting(TestNode::getName).containsExactly(marker + 2, marker + 3);
        // outside a request there is no account to fill
        assertThat(page.getRecords()).extracting(TestNode::getCreatedBy).containsOnlyNulls();
    }

    @Test
    void encryptUtilsUsesTheConfiguredKeyAndNeverGivesBackPlainTextAsEncrypted() {
        // Without a key argument, encrypt uses the configured key, which here must match the
        // 32-character key passed explicitly.
        String secret = EncryptUtils.encrypt("13800000000");
        assertThat(secret).isNotEqualTo("13800000000")
            .isEqualTo(EncryptUtils.encrypt("13800000000", "0123456789abcdef0123456789abcdef"));
        assertThat(EncryptUtils.decrypt(secret)).isEqualTo("13800000000");
        // A 5-character key is rejected with IllegalStateException.
        assertThatThrownBy(() -> EncryptUtils.encrypt("13800000000", "short")).isInstanceOf(IllegalStateException.class);
        // an application that sets no key has none: nothing is encrypted with a key known to all
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(KiteMysqlAutoConfiguration.class))
            .run(context -> assertThatThrownBy(() -> EncryptUtils.encrypt("13800000000",
                context.getBean(KiteMybatisProperties.class).getKey())).isInstanceOf(IllegalStateException.class));
        // Text that is not Base64 is returned unchanged instead of raising an error.
        assertThat(EncryptUtils.decrypt("not base64!", "0123456789abcdef0123456789abcdef")).isEqualTo("not base64!");
    }

    @Test
    void treeConvertNestsEveryLevelUnderItsParentsName() {
        TestNode root = node(1L, -1, "root");
        TestNode child = node(2L, 1, "child");
        TestNode grandchild = node(3L, 2, "grandchild");
        TestNode other = node(4L, -1, "other");
        // Children are passed before their parents, so the conversion cannot depend on parents
        // coming first.
        List<TestNode> tree = new TreeConvert<TestNode>().convertTree(Arrays.asList(grandchild, child, other, root));

        assertThat(tree).extracting(TestNode::getName).containsExactly("other", "root");
        // A top-level node gets "/" as its parent name; each child gets its parent's name.
        assertThat(root.getParentName()).isEqualTo("/");
        assertThat(root.getChildren()).containsExactly(child);
        assertThat(child.getParentName()).isEqualTo("root");
        assertThat(child.getChildren()).containsExactly(grandchild);
        assertThat(grandchild.getParentName()).isEqualTo("child");
        assertThat(grandchild.getChildren()).isEmpty();
        assertThat(other.getChildren()).isEmpty();
    }

    @Test
    void accountUtilsReadsTheRequestAttributeAndNullOutsideARequest() {
        // With no request bound, the result is null; the value is read from a request attribute,
        // not a header.
        assertThat(AccountUtils.getXAccount("X-Account-Id")).isNull();
        enterRequest().setAttribute("X-Account-Id", "42");
        assertThat(AccountUtils.getXAccount("X-Account-Id")).isEqualTo("42");
    }
}
