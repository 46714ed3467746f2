package com.garviria.animatedstory.singleclick;

import android.view.View;

import i.a.b.h.e_2;
import i.a.b.h.f_2;
import i.a.b.h.n;
import i.a.b.j.v;

import java.lang.reflect.Method;

/**
 * 防止快速点击
 */

@f_2
public class SingleClickAspect {
    /**
     * 单位毫秒
     */
    private static final long DEFAULT_TIME_INTERVAL = 5000;

    public SingleClickAspect() {
    }

    @e_2("methodAnnotated()")
    public void aroundJoinPoint(i.a.b.e_2 joinPoint) throws Throwable {
        View view = null;
        Object[] args = joinPoint.a();

        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }

        // Without a View argument the advised method is never run, so annotated methods that take
        // no View are silently skipped.
        if (view == null) {
            return;
        }

        v joinPointObject = (v) joinPoint.getSignature();
        Method method = joinPointObject.l();

        long value;

        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            value = singleClick.value();
        } else {
            // A join point without the SingleClick annotation is also swallowed rather than passed
            // through.
            return;
        }

        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(view, value);

        if (isFastDoubleClick) {
            return;
        }
        // Proceeds with the original call only after the debounce check lets the click through.
        joinPoint.i();
    }

    /**
     * 对于方法上有注解的都可以
     */
    @n("execution(@com.garviria.animatedstory.singleclick.SingleClick * *(..))")
    public void methodAnnotated() {

    }
}
