// Stand-in for Forge 47's RegisterCommandsEvent (Forge is not available here): fired on each data load.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCommandsEvent extends Event {
}
