/*
 * Callback for a report result the user should be shown.
 */
package com.lorrelix.ime.statistics;

/** Told when a report brought something the user should see (a feedback reply). */
public interface ReportCallback {
    void onReport();
}
