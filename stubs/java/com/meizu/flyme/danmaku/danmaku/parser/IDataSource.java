// Stand-in for the danmaku engine's data source (com.meizu.flyme.danmaku.danmaku.parser.IDataSource).
package com.meizu.flyme.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
