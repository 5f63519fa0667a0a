/*
 * Keeps a list of named in-progress tasks, such as connecting or installing a config, that other
 * code checks, and tells one listener whenever the list changes. Adding the click-protect task
 * also starts a three-second timer that then removes every copy of it, so hasTheTask reports it
 * for about that long. clear empties the list and cancels that timer.
 */
package com.dalravio.gemvpn.managers;

import android.os.CountDownTimer;

import java.util.ArrayList;

public class TaskManager {
    private static TaskManager mInstance;

    public static final String TASK_TEST_NODE = "task_test_node";
    public static final String TASK_CONNECT = "task_connect";
    public static final String TASK_DISCONNECT = "task_disconnect";
    public static final String TASK_INSTALL_CONFIG = "task_install_config";
    public static final String TASK_CLICK_PROTECT = "task_click_protect";

    /**
     * Used as both the timer's length and its tick interval, in milliseconds.
     */
    private final static long MIN_CLICK_INTERVAL_TIME = 3000;

    /**
     * Allows duplicates; remove deletes only the first matching entry.
     */
    private ArrayList<String> mTaskList = new ArrayList<String>();
    private OnTaskChangedListener mTaskChangedListener;
    private CountDownTimer mCountDownTimer;

    private TaskManager() {
    }

    public static synchronized TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }
    public void setOnTaskChangedListener(OnTaskChangedListener listener) {
        mTaskChangedListener = listener;
    }

    public void add(String taskName) {
        mTaskList.add(taskName);

        if (taskName.equals(TASK_CLICK_PROTECT)) {
            // Each new click-protect task restarts the timer, so the window runs three seconds
            // from the latest add.
            startCountDownTimer();
        }
        if (mTaskChangedListener != null) {
            mTaskChangedListener.onTaskChanged();
        }
    }

    public void remove(String taskName) {
        mTaskList.remove(taskName);
        if (mTaskChangedListener != null) {
            mTaskChangedListener.onTaskChanged();
        }
    }

    public void clear() {
        mTaskList.clear();
        stopCountDownTimer();
        if (mTaskChangedListener != null) {
            mTaskChangedListener.onTaskChanged();
        }
    }

    public boolean hasTheTask(String taskName) {
        if (mTaskList.contains(taskName)) {
            return true;
        }
        return false;
    }


    public boolean hasTask() {
        return mTaskList.size() > 0;
    }

    private void stopCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void startCountDownTimer() {
        stopCountDownTimer();
        mCountDownTimer = new CountDownTimer(MIN_CLICK_INTERVAL_TIME, MIN_CLICK_INTERVAL_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                // Loops because the list may hold several copies; each removal notifies the
                // listener once.
                while (hasTheTask(TASK_CLICK_PROTECT)) {
                    remove(TASK_CLICK_PROTECT);
                }
            }
        };

        mCountDownTimer.start();
    }

    public interface OnTaskChangedListener {
        void onTaskChanged();
    }
}
