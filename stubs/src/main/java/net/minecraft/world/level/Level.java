// Stand-in for Minecraft's Level: a world, holding its entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** addFreshEntity: false when the entity is already in the level. */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        return entities.add(entity);
    }

    /** getEntitiesOfClass: the living entities of the class whose box meets the area and that pass the filter. */
    public <T> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_6084_() && entity.m_20191_().m_82381_(area)
                    && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** getServer: null on the client. */
    public MinecraftServer m_7654_() {
        return null;
    }
}
