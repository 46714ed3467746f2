/*
 * AspectJ around-advice that throttles repeated taps on methods annotated with SingleClick. Each
 * call is intercepted and its first View argument is found. XClickUtil then uses that view's id
 * and the annotation's value in milliseconds to decide whether the call repeats an earlier one
 * within the interval. Repeats are dropped and all other calls proceed.
 */
package com.garviria.animatedstory.singleclick;

import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

/**
 * 防止快速点击
 */

@Aspect
public class SingleClickAspect {
    /**
     * 单位毫秒
     */
    private static final long DEFAULT_TIME_INTERVAL = 5000;

    public SingleClickAspect() {
    }

    /**
     * Calls with no View argument, or whose resolved method lacks the annotation, return without
     * running the method body at all.
     */
    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        Object[] args = joinPoint.getArgs();

        // When a method takes several views, only the first View argument decides the throttling.
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }

        if (view == null) {
            return;
        }

        MethodSignature joinPointObject = (MethodSignature) joinPoint.getSignature();
        Method method = joinPointObject.getMethod();

        long value;

        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            value = singleClick.value();
        } else {
            return;
        }

        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(view, value);

        if (isFastDoubleClick) {
            return;
        }
        joinPoint.proceed();
    }

    /**
     * 对于方法上有注解的都可以
     */
    @Pointcut("execution(@com.garviria.animatedstory.singleclick.SingleClick * *(..))")
    public void methodAnnotated() {

    }
}
