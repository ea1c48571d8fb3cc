/*
 * Runs one command in a fresh sh or su process and captures its output. execute writes the command
 * and then an exit line to the process's stdin. It reads stdout on the calling thread and stderr
 * on a separate thread, waits for the exit code, and then destroys the process. Subclasses choose
 * the program through createProcess, and sh() and su() each hand out one lazily created instance.
 */
package com.meizu.flyme.internet.shell;

import android.util.Log;

import com.meizu.flyme.internet.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.FutureTask;

public abstract class Shell {
  private static Shell sSH;
  private static Shell sSU;

  private String TAG = "Shell";

  public static Shell sh() {
    if (sSH == null) {
      synchronized (PlainShell.class) {
        if (sSH == null) {
          sSH = new PlainShell();
        }
      }
    }
    return sSH;
  }

  public static Shell su() {
    if (sSU == null) {
      synchronized (Shell.RootShell.class) {
        if (sSU == null) {
          sSU = new RootShell();
        }
      }
    }
    return sSU;
  }

  protected abstract Process createProcess() throws IOException;

  private String string(InputStream is) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] temp = new byte[256];
    while (true) {
      int len = is.read(temp);
      // read returns -1 at end of stream, and a zero-length read also ends the loop.
      if (len <= 0) {
        break;
      }
      baos.write(temp, 0, len);
    }
    String content = baos.toString("UTF-8");
    return content;
  }

  public Result execute(String cmd) {
    Result ret = new Result();
    Process p = null;
    try {
      p = createProcess();
      OutputStream os = p.getOutputStream();
      // The trailing newline makes the shell run the command before it reads the following exit
      // line, which ends the session once the command finishes.
      if (!cmd.endsWith("\n")) {
        cmd = cmd + "\n";
      }
      os.write(cmd.getBytes("UTF-8"));
      os.flush();
      os.write("exit\n".getBytes("UTF-8"));
      os.flush();

      // Both outputs are drained before the wait, stderr on its own thread, so that a command
      // filling either pipe can't block the shell while it is waited for.
      final InputStream es = p.getErrorStream();
      FutureTask<String> err = new FutureTask<>(() -> string(es));
      new Thread(err).start();
      ret.stdOut = string(p.getInputStream());
      ret.exitCode = p.waitFor();
      ret.stdErr = err.get();
    } catch (Exception e) {
      // -101 marks a failure in starting, writing to or reading from the process, with the stack
      // trace stored in place of stderr.
      ret.exitCode = -101;
      ret.stdErr = Log.getStackTraceString(e);
      Logger.e(TAG, "", e);
    } finally {
      if (p != null) {
        p.destroy();
      }
    }
    return ret;
  }

  private static class RootShell extends Shell {
    @Override
    protected Process createProcess() throws IOException {
      return Runtime.getRuntime().exec("su");
    }
  }

  private static class PlainShell extends Shell {
    @Override
    protected Process createProcess() throws IOException {
      return Runtime.getRuntime().exec("sh");
    }
  }
}
