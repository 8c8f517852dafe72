/*
 * Starts a game through the launcher with the given extra mod ids, starts its server and logs the
 * client in, then keeps the client player, its server-side counterpart and that player's level.
 * spawn and otherPlayer both pass the given x and z with y 64 and add what they create to that
 * level.
 */
package uk.sytezo.unbound.aegis_accord;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import standin.Launcher;

/** Aegis Accord loaded through the launcher, a server started and the local player "Dev" logged in. */
public final class AegisWorld {
    public final Launcher launcher;
    public final LocalPlayer localPlayer;
    public final ServerPlayer player;
    public final ServerLevel level;

    public AegisWorld(Path gameDir, String... otherMods) throws Exception {
        launcher = Launcher.launch(new Launcher.Options().gameDir(gameDir).loaded(otherMods));
        launcher.startServer();
        // The login comes after startServer, and the server player and its level are read only
        // once the login has happened.
        localPlayer = launcher.client().logIn();
        player = launcher.client().serverPlayer();
        level = player.m_284548_();
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, 64, z);
        level.m_7967_(entity);
        return entity;
    }

    ServerPlayer otherPlayer(String name, double x, double z) {
        // A fresh random UUID on each call keeps two players with the same name distinct; they are
        // added to the level directly, with no client login.
        ServerPlayer other = new ServerPlayer(level, UUID.randomUUID(), name);
        other.m_6034_(x, 64, z);
        level.m_7967_(other);
        return other;
    }
}
