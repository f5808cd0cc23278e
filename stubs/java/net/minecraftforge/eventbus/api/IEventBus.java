// Stand-in for Forge 47's IEventBus (Forge is not available here).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls the listeners of the event's type; true when the event ends cancelled. */
    boolean post(Event event);
}
