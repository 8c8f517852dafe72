// Stand-in for Minecraft's LocalPlayer: the client's own player, with the idle timer the game
// resets on the player's actions.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** When the player last acted, in milliseconds; 0 until the first action. */
    private long lastActionTime;

    public LocalPlayer(ClientLevel level, UUID id, String name) {
        super(level, id, name);
    }

    public void resetLastActionTime() {
        lastActionTime = System.currentTimeMillis();
    }

    public long getLastActionTime() {
        return lastActionTime;
    }
}
