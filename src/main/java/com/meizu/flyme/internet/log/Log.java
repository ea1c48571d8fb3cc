package com.meizu.flyme.internet.log;

public interface Log {
    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void flush(boolean sync);
}
