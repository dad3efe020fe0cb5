DROP TABLE IF EXISTS kite_test_node;
CREATE TABLE kite_test_node (
    id BIGINT PRIMARY KEY,
    parent_id BIGINT NOT NULL,
    name VARCHAR(64) NOT NULL,
    created_at DATETIME(3),
    created_by VARCHAR(64),
    updated_at DATETIME(3),
    updated_by VARCHAR(64),
    is_deleted TINYINT(1)
);
