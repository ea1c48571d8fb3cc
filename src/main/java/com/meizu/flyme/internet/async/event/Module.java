/*
 * Base for event sources loaded into EventCore. onLoad and onUnload run on the event schedule.
 * getEventType and getEvent supply the latest event, which is replayed to new subscribers.
 * dispatchDelayed publishes an event.
 */
package com.meizu.flyme.internet.async.event;

import com.meizu.flyme.internet.async.Schedules;

public abstract class Module {

  protected void dispatchDelayed(final Object event, final long delay) {
    Schedules.event().postDelayed(new Runnable() {
      @Override
      public void run() {
        EventCore.dispatch(event);
      }
    }, delay);
  }

  protected abstract void onLoad();

  protected abstract void onUnload();

  protected abstract Class<?> getEventType();

  protected abstract Object getEvent();
}
