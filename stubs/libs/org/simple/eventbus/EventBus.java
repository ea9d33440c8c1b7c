// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: tag-matched delivery on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final List<Sub> subs = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // Only methods declared on the subscriber's own class are scanned, so annotated methods
        // inherited from superclasses never register; AndroidEventBus also searches superclasses.
        for (Method m : subscriber.getClass().getDeclaredMethods()) {
            Subcriber s = m.getAnnotation(Subcriber.class);
            if (s != null && m.getParameterTypes().length == 1) {
                m.setAccessible(true);
                subs.add(new Sub(subscriber, m, s.tag()));
            }
        }
    }

    public void unregister(Object subscriber) {
        for (Sub s : subs) {
            if (s.target == subscriber) {
                subs.remove(s);
            }
        }
    }

    public void post(final Object event, String tag) {
        for (final Sub s : subs) {
            if (s.tag.equals(tag) && s.method.getParameterTypes()[0].isInstance(event)) {
                // Always through the main Handler, so the order of delivery is that of posting
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (subs.contains(s)) {
                            s.deliver(event);
                        }
                    }
                });
            }
        }
    }

    private static class Sub {
        final Object target;
        final Method method;
        final String tag;

        Sub(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }

        void deliver(Object event) {
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
