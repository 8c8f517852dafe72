// Stand-in for Forge EventBus's IEventBus: the interface mods register listeners with.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The listened event type is resolved from the consumer itself. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** An object's @SubscribeEvent instance methods, or a Class's static ones. */
    void register(Object target);

    void unregister(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
