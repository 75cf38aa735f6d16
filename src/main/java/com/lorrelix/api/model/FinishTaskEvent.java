/*
 * The task is final and set once in the constructor, so every subscriber sees the same task.
 */
package com.lorrelix.api.model;

/** Posted on the EventBus when the task server has recorded a task as done. */
public class FinishTaskEvent {

    public final TaskListBean.DataBean.TasksBean task;

    public FinishTaskEvent(TaskListBean.DataBean.TasksBean task) {
        this.task = task;
    }
}
