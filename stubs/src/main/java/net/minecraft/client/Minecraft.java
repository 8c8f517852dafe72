// Stand-in for Minecraft's client: the one instance the launcher creates on the client dist, with
// its window size, screen, level, local player and connection.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static Minecraft instance;

    /** font */
    public final Font f_91062_ = new Font();
    /** player: the local player, null until a player is in the game. */
    public LocalPlayer f_91074_;
    /** screen */
    public Screen f_91080_;
    /** level */
    public ClientLevel f_91073_;
    private IntegratedServer singleplayerServer;
    private ClientPacketListener connection;
    private int guiWidth = 427;
    private int guiHeight = 240;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        singleplayerServer = server;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setConnection(ClientPacketListener listener) {
        connection = listener;
    }

    /** The window changes size: the open screen is resized to it. */
    public void resizeDisplay(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (f_91080_ != null) {
            // The given size is used as the GUI size as it stands; the real client first divides
            // the window size by the GUI scale.
            f_91080_.m_6574_(this, width, height);
        }
    }

    /** setScreen: the new screen, if any, is initialised at the window size. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }
}
