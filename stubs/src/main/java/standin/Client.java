// Part of the stand-in launcher (the host's part, which the game's client does): owns the client
// instance, puts the local player in and out of the game and posts the input events the game posts
// on the game bus when it gets a key, a mouse button or a scroll.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class Client {
    private final Minecraft minecraft = new Minecraft();

    public Minecraft minecraft() {
        return minecraft;
    }

    /** Puts a new local player in the game. */
    public LocalPlayer logIn() {
        minecraft.f_91074_ = new LocalPlayer();
        return minecraft.f_91074_;
    }

    /** The local player leaves: LoggingOut is posted while the player is still there. */
    public void logOut() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.f_91074_));
        minecraft.f_91074_ = null;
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
