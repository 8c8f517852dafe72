// Stand-in for Forge's TagsUpdatedEvent: posted on the game bus when the game has loaded its tags.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
}
