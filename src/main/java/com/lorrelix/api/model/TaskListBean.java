/*
 * Nested holders for the task list answer: an outer result and data, then one TasksBean per task,
 * all public fields with no logic of their own.
 */
package com.lorrelix.api.model;

import java.util.List;

/**
 * The task server's answer: result 0 with data.tasks, the user's tasks by name and the coins each
 * earns, with the title and description shown for each, its award-time badge (1 to 3), the times it
 * can still be done and whether it is done.
 */
public class TaskListBean {

    /**
     * Starts at -1, so a result that is never set stays apart from the success value 0.
     */
    public int result = -1;
    public DataBean data;

    public static class DataBean {
        public List<TasksBean> tasks;

        public static class TasksBean {
            public String name;
            public int coin;
            public String title;
            public String desc;
            public int award_time;
            public int left_time;
            public boolean finished;
        }
    }
}
