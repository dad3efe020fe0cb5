/*
 * Builds a tree from a flat list in two steps. Items with parentId -1 become roots with parent
 * name "/". Then each node's children are gathered recursively by matching their parentId to the
 * node's id, and each child's parent name is set along the way. Items not reachable from a root
 * are left out of the result.
 */
package com.ixdatra.kite.jdbc.utils;

import com.ixdatra.kite.jdbc.model.BaseTreeModel;

import java.util.ArrayList;
import java.util.List;

public class TreeConvert<E extends BaseTreeModel<E>> {

    public List<E> convertTree(List<E> list) {
        List<E> rootMenu = new ArrayList<>();
        for (E nav : list) {
            if (nav.getParentId() == -1) {
                nav.setParentName("/");
                rootMenu.add(nav);
            }
        }
        for (E nav : rootMenu) {
            List<E> childList = getChild(nav, list);
            nav.setChildren(childList);
        }
        return rootMenu;
    }

    private List<E> getChild(BaseTreeModel<E> model, List<E> allMenu) {
        List<E> childList = new ArrayList<>();
        for (E nav : allMenu) {
            // Each recursive call scans the whole list, so building the tree costs one full pass
            // per node.
            if (nav.getParentId().equals(model.getId())) {
                nav.setParentName(model.getName());
                childList.add(nav);
            }

        }

        for (E nav : childList) {
            nav.setChildren(getChild(nav, allMenu));
        }
        if (childList.size() == 0) {
            return new ArrayList<>();
        }
        return childList;
    }
}
