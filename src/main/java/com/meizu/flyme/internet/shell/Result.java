/*
 * Holds the exit code and captured stdout and stderr of one shell command; -100 remains when no
 * exit code was recorded.
 */
package com.meizu.flyme.internet.shell;

public class Result {
  int exitCode = -100;
  String stdOut;
  String stdErr;

  Result() {
  }

  public int code() {
    return this.exitCode;
  }

  public String message() {
    return this.stdOut;
  }

  public String error() {
    return this.stdErr;
  }

  @Override
  public String toString() {
    return "Result{mExitCode=" + exitCode + ", mOut='" + stdOut + '\'' + ", mErr='" + stdErr + '\'' + '}';
  }
}
