/*
 * Requests one task by name through the TaskAccountUtil singleton and relays the outcome to a
 * nullable view, showing loading before the call and hiding it on both success and failure.
 */
package com.lorrelix.gifts

import com.lorrelix.api.model.TaskListBean
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.softkeyboard.kazakhstan.R

class TaskLoadPresenter(private var mView: ShareContract.View?) :
    ShareContract.Presenter {

    override fun loadTask(taskName: String) {
        mView?.showLoading()
        TaskAccountUtil.getInstance()
            .requestTask(taskName, object : TaskAccountUtil.TaskCallBack {
                override fun onSuccess(result: Any?) {
                    mView?.hideLoading()
                    // A result of any other type ends loading with no further callback to the
                    // view.
                    if (result is TaskListBean.DataBean.TasksBean) {
                        mView?.onTaskFinished(result)
                    }
                }

                override fun onFail() {
                    mView?.hideLoading()
                    mView?.showMessage(BaseApp.instance.getString(R.string.try_after_connect_network))
                }

            })
    }

}
