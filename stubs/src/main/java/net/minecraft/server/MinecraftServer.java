// Stand-in for Minecraft's server: one overworld on a world folder, the players placed in it, and
// the start, save and stop the game runs (the host's part; Mojang names where the code calls none).
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final Path worldFolder;
    private final ServerLevel overworld;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(this, new DimensionDataStorage(worldFolder.resolve("data")));
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    /** Starts the server: mods see ServerStartingEvent. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Puts a player who connected into the overworld; mods see PlayerLoggedInEvent. */
    public void placeNewPlayer(Connection connection, ServerPlayer player) {
        connection.setPlayer(player);
        player.f_8906_ = new ServerGamePacketListenerImpl(connection, player);
        overworld.m_7967_(player);
        LOGGER.info("{} joined the game", player.m_5446_().getString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Writes the world's dirty saved data. */
    public void saveEverything() {
        overworld.m_8895_().m_78151_();
    }

    /** Saves and stops the server. */
    public void stop() {
        saveEverything();
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
