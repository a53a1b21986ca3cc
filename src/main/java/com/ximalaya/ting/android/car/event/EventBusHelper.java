/*
 * Thin static wrapper over the default EventBus. registerIfNeeded skips objects whose class
 * declares no @Subscribe method and objects that are already registered. unregisterIfNeeded skips
 * unregistered objects, and both print an EventBusException instead of throwing it. The plain
 * register and unregister calls pass straight through with none of these checks.
 */
package com.ximalaya.ting.android.car.event;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

public class EventBusHelper {

    private static final Map<Class<?>, Boolean> annotatedClassCache = new HashMap<Class<?>, Boolean>(10);

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * 防止重复注册
     */
    public static void registerIfNeeded(Object subscriber) {
        if (!hasSubscriberAnnotation(subscriber.getClass())) return;
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 防止反注册报错
     */
    public static void unregisterIfNeeded(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().unregister(subscriber);
            } catch (EventBusException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasSubscriberAnnotation(Class<?> aClass) {
        if (aClass == null) return false;
        if (annotatedClassCache.containsKey(aClass))
            return annotatedClassCache.get(aClass);
        // getDeclaredMethods lists only methods declared on aClass itself, so @Subscribe methods
        // inherited from a superclass are not found here.
        Method[] methods = aClass.getDeclaredMethods();
        int length = methods.length;
        for (int i = 0; i < length; i++) {
            Annotation[] annotations = methods[i].getAnnotations();
            for (Annotation annotation : annotations) {
                // Compares annotation type names rather than Class objects.
                if (Subscribe.class.getName().equals(annotation.annotationType().getName())) {
                    annotatedClassCache.put(aClass, true);
                    return true;
                }
            }
        }
        annotatedClassCache.put(aClass, false);
        return false;
    }
}
