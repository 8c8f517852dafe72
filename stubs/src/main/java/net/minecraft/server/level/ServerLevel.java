// Stand-in for Minecraft's ServerLevel: a level on the server, with its saved data.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    /** getEntity(UUID) */
    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }
}
