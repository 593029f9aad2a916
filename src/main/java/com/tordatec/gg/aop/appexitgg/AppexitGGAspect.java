package com.tordatec.gg.aop.appexitgg;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

/**
 * After an @AppexitGG method of an activity, the activity is finished.
 */
@Aspect
public class AppexitGGAspect {

    @After("execution(@com.tordatec.gg.aop.appexitgg.AppexitGG * *(..))")
    public void afterAppexitGG(JoinPoint joinPoint) {
        ((Activity) joinPoint.getThis()).finish();
    }
}
