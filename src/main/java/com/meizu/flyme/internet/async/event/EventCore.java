/*
 * A publish/subscribe bus keyed by event class. register and unregister scan a receiver's declared
 * methods for @Subscribe and add or remove Subscriber entries in sSubscribeMap, using each
 * method's first parameter type as the key. loadModule and unloadModule maintain the list of
 * event-producing Modules. Every change to this static state is made inside a runnable posted to
 * Schedules.event(), so these calls return before the change is applied. dispatch looks up
 * subscribers by the event's exact runtime class, and execute delivers to each one on the schedule
 * its annotation names.
 */
package com.meizu.flyme.internet.async.event;

import com.meizu.flyme.internet.async.Schedule;
import com.meizu.flyme.internet.async.Schedules;
import com.meizu.flyme.internet.async.event.annotation.Subscribe;
import com.meizu.flyme.internet.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class EventCore {
  private static final String tag = "EventCore";
  private static List<Module> mModuleList = new ArrayList<>();
  private static Map<Class<?>, List<Subscriber>> sSubscribeMap = new HashMap<>();

  /**
   * If the current thread is already the subscriber's schedule thread, the method is invoked
   * inline; otherwise the call is posted to that schedule. Exceptions from the invoked method are
   * logged and swallowed, so one failing subscriber does not stop delivery to the others.
   */
  private static void execute(final Subscriber subscriber, final Object event) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        try {
          subscriber.method.invoke(subscriber.receiver, event);
        } catch (Exception e) {
          Logger.e(tag, "", e);
        }
      }
    };

    if (Thread.currentThread().getId() == subscriber.schedule.threadId()) {
      runnable.run();
    } else {
      subscriber.schedule.post(runnable);
    }
  }

  /**
   * Any schedule value other than MAIN, IO or COMPUTATION falls back to the event schedule.
   */
  private static Schedule schedule(Subscribe subscribe) {
    switch (subscribe.schedule()) {
      case MAIN:
        return Schedules.main();
      case IO:
        return Schedules.io();
      case COMPUTATION:
        return Schedules.computation();
      default:
        return Schedules.event();
    }
  }

  public static void register(final Object receiver) {
    Schedules.event().post(new Runnable() {
      @Override
      public void run() {
        // getDeclaredMethods returns only the receiver's own class's methods, so @Subscribe
        // methods inherited from a superclass are not found.
        Method[] methods = receiver.getClass().getDeclaredMethods();
        for (Method method : methods) {
          Subscribe subscribe = method.getAnnotation(Subscribe.class);
          if (subscribe != null) {
            Class<?>[] classArray = method.getParameterTypes();
            if (classArray.length > 0) {
              // Lets private subscriber methods be invoked later by execute.
              method.setAccessible(true);
              List<Subscriber> subscribeList = sSubscribeMap.get(classArray[0]);
              if (subscribeList == null) {
                subscribeList = new ArrayList<>();
                sSubscribeMap.put(classArray[0], subscribeList);
              }

              // Matching is by receiver identity per event type. Registering the same receiver
              // twice adds nothing, and a second @Subscribe method with the same parameter type is
              // not added either.
              boolean registered = false;
              for (Subscriber subscriber : subscribeList) {
                if (subscriber.receiver == receiver) {
                  registered = true;
                  break;
                }
              }

              if (!registered) {
                Subscriber subscriber = new Subscriber(receiver, method, schedule(subscribe));
                subscribeList.add(subscriber);

                // deliver the current event of a loaded module right away
                for (Module module : mModuleList) {
                  // Event types are compared exactly. Only the first module with a matching type
                  // is used, and a null current event means the new subscriber receives nothing
                  // yet.
                  if (module.getEventType() == classArray[0]) {
                    Object event = module.getEvent();
                    if (event != null) {
                      execute(subscriber, event);
                    }
                    break;
                  }
                }
              }
            }
          }
        }
      }
    });
  }

  public static void unregister(final Object receiver) {
    Schedules.event().post(new Runnable() {
      @Override
      public void run() {
        Method[] methods = receiver.getClass().getDeclaredMethods();
        for (Method method : methods) {
          Subscribe subscribe = method.getAnnotation(Subscribe.class);
          if (subscribe != null) {
            Class<?>[] classArray = method.getParameterTypes();
            if (classArray.length > 0) {
              List<Subscriber> subscribeList = sSubscribeMap.get(classArray[0]);
              if (subscribeList != null) {
                // The loop breaks right after remove because continuing a for-each over an
                // ArrayList after removing from it would throw.
                for (Subscriber subscriber : subscribeList) {
                  if (subscriber.receiver == receiver) {
                    subscribeList.remove(subscriber);
                    break;
                  }
                }
              }
            }
          }
        }
      }
    });
  }

  public static void loadModule(final Module module) {
    Schedules.event().post(new Runnable() {
      @Override
      public void run() {
        // contains uses equals, so loading an already loaded module does not call onLoad a second
        // time.
        if (!mModuleList.contains(module)) {
          mModuleList.add(module);
          module.onLoad();
        }
      }
    });
  }

  public static void unloadModule(final Module module) {
    Schedules.event().post(new Runnable() {
      @Override
      public void run() {
        // onUnload runs only for a module that is currently loaded.
        if (mModuleList.contains(module)) {
          mModuleList.remove(module);
          module.onUnload();
        }
      }
    });
  }

  static void dispatch(final Object event) {
    Logger.i(tag, "dispatch " + event);
    // The lookup uses the exact class, so subscribers to a superclass or interface of the event
    // are not called.
    List<Subscriber> subscribeList = sSubscribeMap.get(event.getClass());
    if (subscribeList != null) {
      for (final Subscriber subscriber : subscribeList) {
        execute(subscriber, event);
      }
    }
  }

}
