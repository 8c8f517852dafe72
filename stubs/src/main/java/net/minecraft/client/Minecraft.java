// Stand-in for Minecraft's client: the one instance the launcher creates on the client dist.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    /** player: the local player, null until a player is in the game. */
    public LocalPlayer f_91074_;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }
}
