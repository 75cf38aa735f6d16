/*
 * Asks the task server for the task list when the page is created, and again whenever a
 * FinishTaskEvent arrives on the EventBus. Each answer rebuilds the rows in vip_task_list. Only
 * the row whose task is named "share" gets a working button, and that button starts
 * VipShareActivity with the task's coins, remaining shares and name. The page stays subscribed to
 * the bus from onCreate to onDestroy, so an event posted while the share screen is in front still
 * reaches it.
 */
package com.lorrelix.gifts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lorrelix.api.ApiClient;
import com.lorrelix.api.model.FinishTaskEvent;
import com.lorrelix.api.model.TaskListBean;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.softkeyboard.kazakhstan.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

/**
 * The VIP page: the tasks that earn coins, as the task server gives them, one row each; the share
 * task's button opens the share screen; after a share the rows are shown anew. It buys nothing.
 */
public class VipDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.vip_detail_title);
        setContentView(R.layout.activity_vip_detail);
        // Registration must be undone in onDestroy; otherwise the default bus keeps a reference to
        // the destroyed page and keeps calling onTaskFinished on it.
        EventBus.getDefault().register(this);
        loadTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** A share made on the share screen, which is in front of this page: the rows are asked for again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskFinished(FinishTaskEvent event) {
        loadTasks();
    }

    private void loadTasks() {
        // The request runs on the io scheduler and its answer comes back on the main thread, so
        // showTasks may touch views. Errors are swallowed, so a failed request leaves the current
        // rows on screen unchanged.
        ApiClient.get().getTaskList(TaskAccountUtil.TASKS_URL, DeviceInfo.getDeviceId(BaseApp.instance))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // Only result 0 redraws the list; any other result keeps what is already
                    // shown.
                    if (answer.result == 0) {
                        showTasks(answer.data.tasks);
                    }
                }, e -> { });
    }

    private void showTasks(List<TaskListBean.DataBean.TasksBean> tasks) {
        LinearLayout list = findViewById(R.id.vip_task_list);
        // The old rows are cleared first, so a reload after a share replaces the list instead of
        // appending a second copy of every task.
        list.removeAllViews();
        for (TaskListBean.DataBean.TasksBean task : tasks) {
            // The row is inflated with attachToRoot false so that it can be bound before addView
            // puts it into the list.
            VipDetailListItem item = (VipDetailListItem) getLayoutInflater().inflate(R.layout.item_vip_task, list, false);
            item.bind(task.title, task.desc, task.coin, getString(R.string.vip_task_button), task.award_time);
            // The constant is compared first, so a task with a null name is simply not the share
            // task. Every other row shows the button text but gets no click listener here.
            if ("share".equals(task.name)) {
                item.setButtonClickListener(() -> {
                    openShare(task);
                    // The listener is a Kotlin function type, so the Java lambda must return
                    // Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
            }
            // The finished state is applied after bind, on top of the values bind has just set.
            if (task.finished) {
                item.showFinishedState();
            }
            list.addView(item);
        }
    }

    /** The share screen, told the coins a share earns, the shares left and the task to record. */
    private void openShare(TaskListBean.DataBean.TasksBean task) {
        startActivity(new Intent(this, VipShareActivity.class)
                .putExtra(VipShareActivity.EXTRA_SHARE_COIN, task.coin)
                .putExtra(VipShareActivity.EXTRA_SHARE_LEFT_TIME, task.left_time)
                .putExtra(VipShareActivity.EXTRA_TASK_NAME, task.name));
    }
}
