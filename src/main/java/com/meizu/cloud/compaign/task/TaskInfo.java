/*
 * Base for parsed task data; each subclass decides when its data is recognizable.
 */
package com.meizu.cloud.compaign.task;

public abstract class TaskInfo {
    public abstract boolean isReconizable();
}
