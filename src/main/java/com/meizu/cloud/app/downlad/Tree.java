package com.meizu.cloud.app.downlad;

import java.util.ArrayList;
import java.util.List;

/**
 * One node for each value: adding a value again under another parent links the node it already
 * has, so the nodes form a graph that may have cycles.
 */
public class Tree<T> {
    private final List<TreeNode<T>> nodes = new ArrayList<>();

    public synchronized TreeNode<T> addNode(TreeNode<T> parent, T t) {
        TreeNode<T> node = getNode(t);
        if (node == null) {
            node = new TreeNode<>(t);
            nodes.add(node);
        }
        if (parent != null) {
            if (!parent.nodelist.contains(node)) {
                parent.nodelist.add(node);
            }
            if (!node.parent.contains(parent)) {
                node.parent.add(parent);
            }
        }
        return node;
    }

    public synchronized TreeNode<T> getNode(T t) {
        for (TreeNode<T> node : nodes) {
            if (node.t == null ? t == null : node.t.equals(t)) {
                return node;
            }
        }
        return null;
    }
}
