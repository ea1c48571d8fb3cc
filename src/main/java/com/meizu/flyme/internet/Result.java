package com.meizu.flyme.internet;

public class Result<T> {
    public boolean ok;
    public T value;

    @Override
    public String toString() {
        return "Result{" + "ok=" + ok + ", value=" + value + '}';
    }
}
