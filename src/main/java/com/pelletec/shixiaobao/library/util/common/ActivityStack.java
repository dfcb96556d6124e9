/*
 * Process-wide singleton that records activities in a stack: push adds one, pop removes the most
 * recent, remove drops a given one, and printStack logs the contents through Logger.error, which
 * writes only when debug is on.
 */
package com.pelletec.shixiaobao.library.util.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static volatile ActivityStack instance;
    private Stack<Activity> activityStack;

    private ActivityStack() {}

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * The stack is created on the first push, so pop, remove and printStack need a prior push; pop
     * on an empty stack makes lastElement throw.
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.push(activity);
    }

    public void pop() {
        Activity activity = activityStack.lastElement();
        remove(activity);
    }

    public void remove(Activity specifiedActivity) {
        if (activityStack.isEmpty() || specifiedActivity == null) {
            return;
        }
        activityStack.remove(specifiedActivity);
    }

    public void printStack() {
        Logger.error(activityStack.toString());
    }

}
