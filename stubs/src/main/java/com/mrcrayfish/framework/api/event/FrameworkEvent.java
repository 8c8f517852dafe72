// Stand-in for Framework's FrameworkEvent (another mod): an event's registered handlers, fired in
// order until one consumes the event.
package com.mrcrayfish.framework.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class FrameworkEvent<T extends IFrameworkEvent> {
    private final List<T> handlers = new CopyOnWriteArrayList<>();

    public void register(T handler) {
        handlers.add(handler);
    }

    /** Fires the event: each handler is invoked until one answers that it consumed the event. */
    public boolean post(Predicate<T> invoker) {
        for (T handler : handlers) {
            if (invoker.test(handler)) {
                return true;
            }
        }
        return false;
    }
}
