// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.events.TinkerEvent: base of its Forge events.
package slimeknights.tconstruct.library.events;

import net.minecraftforge.fml.common.eventhandler.Event;

public abstract class TinkerEvent extends Event {
}
