package com.lorrelix.api.model;

import java.util.List;

/** The task server's answer: result 0 with data.tasks, the user's tasks by name and the coins each earns. */
public class TaskListBean {

    public int result = -1;
    public DataBean data;

    public static class DataBean {
        public List<TasksBean> tasks;

        public static class TasksBean {
            public String name;
            public int coin;
        }
    }
}
