/*
 * Extends CircleProgress with setNoAnimatorValue, which jumps straight to a value by setting the
 * animation time to zero around a single setValue call and then restoring the time, so later
 * setValue calls still animate.
 */
package com.Dravidor.walksalary.commonUI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 阅读任务的圆形进度 (0..100): CircleProgress, 另可不带动画地设置进度。
 */
public class jiankangreport_CirlcleProgress extends CircleProgress {

    public jiankangreport_CirlcleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //直接设置进度,没有动画
    public void setNoAnimatorValue(int value) {
        long animTime = getAnimTime();
        setAnimTime(0);
        setValue(value);
        setAnimTime(animTime);
    }
}
