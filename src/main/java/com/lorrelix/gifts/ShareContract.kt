/*
 * The presenter loads a task by name, and the view shows loading, the finished task or a message.
 */
package com.lorrelix.gifts

import com.lorrelix.api.model.TaskListBean

/** The share screen and its presenter, which asks the task account to record a task. */
interface ShareContract {
    interface View {
        fun showLoading()
        fun hideLoading()
        fun onTaskFinished(item: TaskListBean.DataBean.TasksBean)
        fun showMessage(message: String)
    }

    interface Presenter {
        fun loadTask(taskName: String)
    }
}
