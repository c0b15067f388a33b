/*
 * Keeps a process-wide stack of activities so code can find, finish or unwind them by class.
 * pushActivity creates the stack and the other methods dereference it, so pushActivity must run
 * first; popping finishes an activity unless canLandSpace is set and always unregisters it.
 */
package com.calladex.health.config.base

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.calladex.health.lib.base.activity.BaseViewActivity

import java.util.Stack

object AppActivityManager {

    private var activityStack: Stack<Activity>? = null
    private var canLandSpace = false

    /**
     * Returns the first activity whose exact runtime class equals cls, so subclasses of cls do not
     * match; the result is cast to BaseViewActivity, so cls must name such a subclass.
     */
    fun getActivity(cls: Class<*>): BaseViewActivity<*, *, *>? {
        for (activity in activityStack!!) {
            if (activity.javaClass == cls) {
                return activity as BaseViewActivity<*, *, *>
            }
        }
        return null
    }

    /**
     * 结束指定的Activity
     */
    fun popActivity(activity: Activity?) {
        if (activity != null) {
            if (!canLandSpace && !activity.isFinishing) {
                activity.finish()
            }
            if (activityStack!!.contains(activity)) {
                activityStack!!.remove(activity)
            }
        }
    }

    fun setCanLandSpace(canLandSpace: Boolean) {
        AppActivityManager.canLandSpace = canLandSpace
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    fun currentActivity(): Activity? {
        var activity: Activity? = null
        if (!activityStack!!.empty()) {
            activity = activityStack!!.lastElement()
        }
        return activity
    }

    /**
     * 添加Activity到堆栈
     */
    fun pushActivity(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        // Duplicate pushes are ignored, so each activity appears at most once.
        if (!activityStack!!.contains(activity)) {
            activityStack!!.add(activity)
        }
    }

    /**
     * 结束所有Activity,除了某一个
     */
    fun popAllActivityExceptOne(cls: Class<*>) {
        // Pops from the top until the top is cls: with stack A, B, C and cls B, C is finished and
        // A, B remain; if cls is absent the stack is emptied.
        while (true) {
            val activity = currentActivity() ?: break
            if (activity.javaClass == cls) {
                break
            }
            popActivity(activity)
        }
    }

    /**
     * 结束所有Activity,除了某一个
     */
    fun popAllActivityExceptOne(context: Context, cls: Class<*>?) {
        var intent: Intent? = null
        while (true) {
            val activity = currentActivity() ?: break
            if (activity.javaClass != cls) {
                popActivity(activity)
            } else {
                // The kept activity is relaunched only when it is already finishing, and CLEAR_TOP
                // brings it to the front. A null cls matches nothing, so the loop empties the
                // stack and nothing starts.
                if (activity.isFinishing) {
                    intent = Intent(context, cls)
                }
                break
            }
        }
        if (intent != null && cls != null) {
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
