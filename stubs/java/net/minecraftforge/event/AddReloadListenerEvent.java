// Stand-in for Forge 47's AddReloadListenerEvent (Forge is not available here): fired as a data load starts.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
}
