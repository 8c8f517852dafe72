// Stand-in for Minecraft's Player: a player on either side, with the chat messages sent to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final List<Component> messages = new ArrayList<>();

    protected Player(Level level, UUID id, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        m_20084_(id);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    @Override
    public void m_213846_(Component message) {
        // Stored here; Minecraft's player keeps no such list.
        messages.add(message);
    }

    /** The messages the player was sent, oldest first. */
    public List<Component> getMessages() {
        return messages;
    }
}
