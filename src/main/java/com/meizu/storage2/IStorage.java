package com.meizu.storage2;

public interface IStorage {
    byte[] get(String key);

    void set(String key, byte[] value);

    void remove(String key);
}
