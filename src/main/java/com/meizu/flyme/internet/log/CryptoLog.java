/*
 * A Log implementation that buffers entries in memory and writes them in batches through LogWriter
 * into a directory, optionally encoding each line. Each d, i, w or e call echoes to
 * android.util.Log when debug is set, then queues a LogInfo. process starts a timer on the main
 * looper at the first queued entry and requests an immediate flush when the queue reaches the
 * cache count. flush runs write either inline or on the IO schedule. write cancels the pending
 * timer, takes the queue under its lock and hands the formatted lines to a new LogWriter.
 */
package com.meizu.flyme.internet.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.flyme.internet.async.Schedules;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CryptoLog implements Log {
  /**
   * The pid is captured once, at class initialization, and stamped on every line.
   */
  private static int sPid = android.os.Process.myPid();
  private String mDir;
  private boolean mCrypto;
  private boolean mDebug;
  private boolean mGlobalLock;
  private int mCacheCount;
  private long mCacheDuration;
  private List<LogInfo> mLogInfoList = new ArrayList<>();
  /**
   * This main-looper handler only times flush requests; the writing itself happens in write, on
   * the thread flush chooses.
   */
  private Handler mLogHandler = new Handler(Looper.getMainLooper());
  private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
  private CryptoBase64 mCryptoBase64;

  private CryptoLog(String dir, boolean crypto, boolean debug, boolean globalLock,
      int cacheCount, long cacheDuration) {
    mDir = dir;
    mCrypto = crypto;
    mDebug = debug;
    mGlobalLock = globalLock;
    mCacheCount = cacheCount;
    mCacheDuration = cacheDuration;
    // The encoder exists only when a directory is set and crypto is on; otherwise lines are
    // written as plain text.
    if (!TextUtils.isEmpty(mDir) && mCrypto) {
      mCryptoBase64 = new CryptoBase64();
    }
  }

  private void write() {
    List<LogInfo> list = null;
    try {
      // Cancels pending timed or immediate flush runnables, since this write drains everything
      // they would have written.
      mLogHandler.removeCallbacksAndMessages(null);
      // The queue is copied and cleared under the lock so that process can keep adding entries
      // while the file write runs outside it.
      synchronized (mLogInfoList) {
        list = new ArrayList<>(mLogInfoList);
        mLogInfoList.clear();
      }
      List<String> writeList = new ArrayList<>();
      for (LogInfo info : list) {
        writeList.add(info.toString());
      }

      LogWriter logWriter = new LogWriter(mDir, mGlobalLock);
      logWriter.write(writeList);
    } catch (Throwable e) {
      if (list == null) {
        return;
      }
    }
    list.clear();
  }

  private void process(LogInfo logInfo) {
    synchronized (mLogInfoList) {
      mLogInfoList.add(logInfo);
      // With the defaults (10 entries, 180000 ms), the first entry starts a 3-minute flush and the
      // tenth posts an immediate one. Once write empties the queue, the next entry starts a new
      // timer.
      if (mLogInfoList.size() == 1) {
        mLogHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            flush(false);
          }
        }, mCacheDuration);
      }
      if (mLogInfoList.size() == mCacheCount) {
        mLogHandler.post(new Runnable() {
          @Override
          public void run() {
            flush(false);
          }
        });
      }
    }
  }

  @Override
  public void d(String tag, String message) {
    if (mDebug) {
      android.util.Log.d(tag, message);
    }
    process(new LogInfo("D", tag, message));
  }

  @Override
  public void i(String tag, String message) {
    if (mDebug) {
      android.util.Log.i(tag, message);
    }
    process(new LogInfo("I", tag, message));
  }

  @Override
  public void w(String tag, String message) {
    if (mDebug) {
      android.util.Log.w(tag, message);
    }
    process(new LogInfo("W", tag, message));
  }

  @Override
  public void e(String tag, String message) {
    if (mDebug) {
      android.util.Log.e(tag, message);
    }
    process(new LogInfo("E", tag, message));
  }

  @Override
  public void e(String tag, String message, Throwable throwable) {
    if (mDebug) {
      android.util.Log.e(tag, message, throwable);
    }
    // The stack trace is appended after a CRLF, so it stays inside one entry.
    process(new LogInfo("E", tag, message + "\r\n" + android.util.Log.getStackTraceString(throwable)));
  }

  @Override
  public void flush(boolean sync) {
    // With sync true the write happens on the caller's thread; with false it is posted to
    // Schedules.io().
    if (sync) {
      write();
    } else {
      Schedules.io().post(new Runnable() {
        @Override
        public void run() {
          write();
        }
      });
    }
  }

  @Override
  public String toString() {
    return "CryptoLog{" +
        "mDir='" + mDir + '\'' +
        ", mCrypto=" + mCrypto +
        ", mDebug=" + mDebug +
        ", mCacheCount=" + mCacheCount +
        ", mCacheDuration=" + mCacheDuration +
        '}';
  }

  private class LogInfo {
    String level;
    String tag;
    String message;
    String timestamp;
    long threadId;

    LogInfo(String level, String tag, String message) {
      // SimpleDateFormat is not thread-safe, and log calls can come from any thread, so formatting
      // on the shared instance is serialized.
      synchronized (mDateFormat) {
        this.timestamp = mDateFormat.format(new Date());
      }
      // Records the logging thread at call time, not the thread that later writes the line.
      this.threadId = Thread.currentThread().getId();
      this.level = level;
      this.tag = tag;
      this.message = message;
    }

    @Override
    public String toString() {
      // Line layout is "MM-dd HH:mm:ss pid-threadId L/tag message". When an encoder exists, the
      // whole line is encoded from its UTF-8 bytes.
      String log = timestamp + " " + sPid + "-" + threadId + " " + level + "/" + tag + " " + message;
      if (mCryptoBase64 != null) {
        log = mCryptoBase64.encode(log.getBytes(Charset.forName("UTF-8")));
      }
      return log;
    }
  }

  public static class Builder {
    /**
     * Computed once, when the Builder class is initialized, from the external storage root.
     */
    private static final String DIR_PREFIX = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";

    private String mDir;
    private boolean mCrypto = true;
    private boolean mDebug = false;
    private boolean mGlobalLock = false;
    /**
     * By default a flush is triggered at 10 queued entries or 3 minutes after the first one.
     */
    private int mCacheCount = 1 * 10;
    private long mCacheDuration = 3 * 60 * 1000;

    public Builder setDir(String dir) {
      // setDir("logs") stores DIR_PREFIX + "logs", while a path that already starts with the
      // prefix is kept as given. dir must not be null.
      if (!dir.startsWith(DIR_PREFIX)) {
        this.mDir = DIR_PREFIX + dir;
      } else {
        this.mDir = dir;
      }
      return this;
    }

    public Builder setCrypto(boolean crypto) {
      mCrypto = crypto;
      return this;
    }

    public Builder setDebug(boolean debug) {
      this.mDebug = debug;
      return this;
    }

    public Builder setGlobalLock(boolean globalLock) {
      this.mGlobalLock = globalLock;
      return this;
    }

    public Builder setCacheCount(int cacheCount) {
      this.mCacheCount = cacheCount;
      return this;
    }

    public Builder setCacheDuration(long milliseconds) {
      this.mCacheDuration = milliseconds;
      return this;
    }

    public CryptoLog build() {
      return new CryptoLog(mDir, mCrypto, mDebug, mGlobalLock, mCacheCount, mCacheDuration);
    }

    /**
     * The directory is named after the process, falling back to the package name when that is
     * empty. Crypto is the inverse of debuggable, so debuggable apps write plain text and also
     * echo to logcat.
     */
    public static Builder defaultBuilder(Context context) {
      Builder builder = new Builder();
      String name = com.meizu.flyme.internet.util.Package.processName(context);
      if (TextUtils.isEmpty(name)) {
        name = context.getPackageName();
      }
      builder.mDir = DIR_PREFIX + name;
      builder.mDebug = com.meizu.flyme.internet.util.Package.debuggable(context);
      builder.mCrypto = !builder.mDebug;
      return builder;
    }
  }
}
