package com.dalravio.gemvpn.managers;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide notification centre. Runnables are registered under a name and every one of them runs
 * when that name is posted. They always run on the main thread, since most of them touch views.
 */
public class NotificationManager {

    private static NotificationManager mInstance;

    private final Map<String, List<Runnable>> mFunctions = new HashMap<>();

    private NotificationManager() {}

    public synchronized static NotificationManager defaultCenter() {
        if (null == mInstance) {
            mInstance = new NotificationManager();
        }
        return mInstance;
    }

    /**
     * Adds the runnable to the name's list; it stays registered until it is removed.
     */
    public synchronized void addFunctionForNotification(String name, Runnable runnable) {
        List<Runnable> functions = mFunctions.get(name);
        if (null == functions) {
            functions = new ArrayList<>();
            mFunctions.put(name, functions);
        }
        functions.add(runnable);
    }

    public synchronized void removeFunctionForNotification(String name, Runnable runnable) {
        List<Runnable> functions = mFunctions.get(name);
        if (null != functions) {
            functions.remove(runnable);
        }
    }

    /**
     * Runs the name's runnables in the order they were added: at once when called on the main
     * thread, otherwise posted to it. A name nobody registered does nothing.
     */
    public void postNotification(String name) {
        List<Runnable> functions;
        synchronized (this) {
            List<Runnable> registered = mFunctions.get(name);
            if (null == registered || registered.isEmpty()) {
                return;
            }
            // A copy, so a runnable may register more runnables while the list is being run.
            functions = new ArrayList<>(registered);
        }

        Runnable runAll = () -> {
            for (Runnable function : functions) {
                function.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runAll.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runAll);
        }
    }
}
