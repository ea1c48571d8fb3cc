package com.meizu.cloud.app.downlad;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {
    public T t;
    public List<TreeNode<T>> parent = new ArrayList<>();
    public List<TreeNode<T>> nodelist = new ArrayList<>();

    public TreeNode(T t) {
        this.t = t;
    }
}
