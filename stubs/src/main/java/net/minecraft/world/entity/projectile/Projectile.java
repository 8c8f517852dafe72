// Stand-in for Minecraft's Projectile: something shot, remembering who shot it.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(Entity shooter) {
        owner = shooter;
    }

    /** getOwner */
    public Entity m_19749_() {
        return owner;
    }
}
