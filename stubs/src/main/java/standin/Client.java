// Part of the stand-in launcher (the host's part, which the game's client does): owns the client
// instance, joins the local player to the running server over a connection and takes it out
// again, runs client ticks, passes clicks, drags, the wheel, keys and typed text to the open screen,
// draws it, and posts the input events the game posts on the game bus when it gets a key, a mouse
// button or a scroll.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Client {
    private final Minecraft minecraft = new Minecraft();

    public Minecraft minecraft() {
        return minecraft;
    }

    /** Puts the local player "Dev" in the game. */
    public LocalPlayer logIn() {
        return logIn("Dev");
    }

    /**
     * Puts a local player with the game's offline UUID for the name in the game; with a server
     * running, its server-side player joins that server over a new connection.
     */
    public LocalPlayer logIn(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        minecraft.f_91073_ = new ClientLevel();
        LocalPlayer player = new LocalPlayer(minecraft.f_91073_, id, name);
        minecraft.f_91073_.m_7967_(player);
        minecraft.f_91074_ = player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            Connection clientEnd = new Connection();
            Connection serverEnd = new Connection();
            Connection.link(clientEnd, serverEnd);
            minecraft.setConnection(new ClientPacketListener(clientEnd));
            minecraft.setSingleplayerServer(server instanceof IntegratedServer integrated ? integrated : null);
            server.placeNewPlayer(serverEnd, new ServerPlayer(server.m_129783_(), id, name));
        }
        return player;
    }

    /** The server-side player of the local player's connection, or null. */
    public ServerPlayer serverPlayer() {
        ClientPacketListener listener = minecraft.m_91403_();
        return listener == null ? null : listener.m_104910_().getPeer().getPlayer();
    }

    /** The local player leaves: LoggingOut is posted while the player is still there. */
    public void logOut() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.f_91074_));
        ServerPlayer serverPlayer = serverPlayer();
        if (serverPlayer != null) {
            serverPlayer.m_146870_();
        }
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
        minecraft.setConnection(null);
        minecraft.setSingleplayerServer(null);
    }

    /** One client tick: its START and END events. */
    public void tick() {
        // Nothing runs between START and END here; the game ticks its level, player and screen in
        // between.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A left click on the open screen at a point, pressed and released. */
    public void click(double x, double y) {
        minecraft.f_91080_.m_6375_(x, y, 0);
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_6348_(x, y, 0);
        }
    }

    /** A left click on the middle of a widget of the open screen. */
    public void click(AbstractWidget widget) {
        click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0);
    }

    /** A left-button drag on the open screen from one point to another. */
    public void drag(double fromX, double fromY, double toX, double toY) {
        minecraft.f_91080_.m_6375_(fromX, fromY, 0);
        minecraft.f_91080_.m_7979_(toX, toY, 0, toX - fromX, toY - fromY);
        minecraft.f_91080_.m_6348_(toX, toY, 0);
    }

    /** The mouse wheel over the open screen. */
    public void scrollScreen(double x, double y, double delta) {
        minecraft.f_91080_.m_6050_(x, y, delta);
    }

    /** Text typed into the open screen, a character at a time. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            minecraft.f_91080_.m_5534_(c, 0);
        }
    }

    /** A key pressed on the open screen, by GLFW key code (Enter 257, Backspace 259, Escape 256). */
    public void pressKey(int key) {
        // Scan code and modifiers are always 0 here, so Shift and Ctrl never reach the screen.
        minecraft.f_91080_.m_7933_(key, 0, 0);
    }

    /** Draws the open screen and returns what it drew. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        // Mouse at 0,0 and partial tick 0 always; the game passes the pointer and frame fraction.
        minecraft.f_91080_.m_88315_(graphics, 0, 0, 0.0F);
        return graphics;
    }

    /** A key event with GLFW's action (GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT). */
    public void key(int key, int action) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, action));
    }

    public void mouseButton(int button, int action) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton(button, action));
    }

    public void scroll(double delta) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }
}
