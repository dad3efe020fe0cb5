/*
 * Command-line demo that inserts one row per given name, with the first name as the root under
 * parent -1 and the rest as its children. It then reads the first page, builds a tree from every
 * row, and round-trips the tree and the row total through two caches. Finally it encrypts and
 * decrypts the first name. Spring builds the runner from the mapper and both cache beans.
 */
package com.ixdatra.kite.example;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.ixdatra.kite.example.module.node.ExampleNode;
import com.ixdatra.kite.example.module.node.mapper.ExampleNodeMapper;
import com.ixdatra.kite.jdbc.utils.EncryptUtils;
import com.ixdatra.kite.jdbc.utils.TreeConvert;
import com.ixdatra.kite.redis.cache.CacheKey;
import com.ixdatra.kite.redis.cache.CacheService;
import com.ixdatra.kite.redis.cache.ObjectCacheService;

import java.time.Duration;
import java.util.List;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例: 为命令行给出的名字各插入一行 (第一个为根, 其余为它的子节点), 再分页查询、建树、缓存与加密.
 */
@SpringBootApplication
public class ExampleApplication implements CommandLineRunner {

    /**
     * Each key pairs a fixed name with a ten-minute Duration. Every run writes to the same two
     * entries, so a rerun overwrites them.
     */
    private static final CacheKey TREE_KEY = new CacheKey("kite:example:tree", Duration.ofMinutes(10));
    private static final CacheKey COUNT_KEY = new CacheKey("kite:example:count", Duration.ofMinutes(10));

    private final ExampleNodeMapper mapper;
    private final CacheService cacheService;
    private final ObjectCacheService<String, ExampleNode> objectCacheService;

    public ExampleApplication(ExampleNodeMapper mapper, CacheService cacheService,
                              ObjectCacheService<String, ExampleNode> objectCacheService) {
        this.mapper = mapper;
        this.cacheService = cacheService;
        this.objectCacheService = objectCacheService;
    }

    public static void main(String[] args) {
        // Spring calls run once the context is up; SpringApplication.exit then closes the context
        // and returns an exit code, which is not handed on to the JVM here.
        SpringApplication.exit(SpringApplication.run(ExampleApplication.class, args));
    }

    @Override
    public void run(String... names) {
        if (names.length == 0) {
            System.out.println("No names given: start it as java -jar example/target/kite-example.jar Alice Bob Carol");
            return;
        }
        // -1 is the root's parent id and also marks that no root has been inserted yet. For Alice
        // Bob Carol, Alice gets parent -1; her id, written back into the entity by insert, becomes
        // the parent of Bob and Carol.
        Long rootId = -1L;
        for (String name : names) {
            ExampleNode node = new ExampleNode();
            node.setName(name);
            node.setParentId(rootId);
            mapper.insert(node);
            System.out.println("inserted " + describe(node));
            // This is true only on the first pass. Duplicate names still each get their own row.
            if (rootId == -1L) {
                rootId = node.getId();
            }
        }

        // Page 1 holds two rows and has no condition, so with three names it lists two rows while
        // the total counts every row in the table.
        Page<ExampleNode> page = mapper.selectPage(new Page<>(1, 2), null);
        System.out.println("page 1 (" + page.getSize() + " rows a page), total " + page.getTotal() + ":");
        page.getRecords().forEach(node -> System.out.println("  " + describe(node)));

        // Reads every row, not just this run's inserts, before converting them to a tree.
        List<ExampleNode> tree = new TreeConvert<ExampleNode>().convertTree(mapper.selectList(null));
        System.out.println("tree:");
        printTree(tree, "  ");

        objectCacheService.setList(TREE_KEY, tree);
        System.out.println("tree read back from ObjectCacheService:");
        printTree(objectCacheService.getList(TREE_KEY), "  ");
        // The page total is stored as its decimal string.
        cacheService.put(COUNT_KEY, String.valueOf(page.getTotal()));
        System.out.println("count read back from CacheService: " + cacheService.get(COUNT_KEY));

        // Only the first name is round-tripped; printing both sides shows whether decrypt reverses
        // encrypt.
        String encrypted = EncryptUtils.encrypt(names[0]);
        System.out.println("encrypted " + names[0] + ": " + encrypted + ", decrypted: " + EncryptUtils.decrypt(encrypted));
    }

    private static String describe(ExampleNode node) {
        return "id=" + node.getId() + " name=" + node.getName() + " parentId=" + node.getParentId()
            + " createdAt=" + node.getCreatedAt() + " createdBy=" + node.getCreatedBy()
            + " updatedAt=" + node.getUpdatedAt() + " updatedBy=" + node.getUpdatedBy()
            + " isDeleted=" + node.getIsDeleted();
    }

    /**
     * Prints depth-first, adding two spaces of indent per level; recursion ends where a node's
     * children list has no entries.
     */
    private static void printTree(List<ExampleNode> nodes, String indent) {
        for (ExampleNode node : nodes) {
            System.out.println(indent + node.getName() + " (id " + node.getId() + ", parent " + node.getParentName() + ")");
            printTree(node.getChildren(), indent + "  ");
        }
    }
}
