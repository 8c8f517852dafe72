// Stand-in for Minecraft's Entity: something in a level, with its id, position, box, vanilla
// scoreboard team and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private String team;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID id) {
        uuid = id;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** getBoundingBox: the type's size, standing on the entity's position. */
    public AABB m_20191_() {
        double half = type.width() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    /** distanceToSqr */
    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isAlive */
    public boolean m_6084_() {
        return !removed;
    }

    /** discard: taken out of the game. */
    public void m_146870_() {
        removed = true;
    }

    /** The vanilla scoreboard team the entity is on, null for none (the game's /team join). */
    public void setTeam(String teamName) {
        team = teamName;
    }

    /** isAlliedTo: both on the same scoreboard team. */
    public boolean m_7307_(Entity other) {
        return team != null && team.equals(other.team);
    }

    /** getDisplayName: the type's name. */
    public Component m_5446_() {
        return Component.m_237113_(type.getDescription());
    }

    /** sendSystemMessage: only players keep messages. */
    public void m_213846_(Component message) {
    }

    /** Forge's persistent data, kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }
}
