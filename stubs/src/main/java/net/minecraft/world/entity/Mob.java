// Stand-in for Minecraft's Mob: a living entity with an attack target. Setting the target posts
// Forge's LivingChangeTargetEvent first; when it is cancelled the target stays as it was.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** setTarget */
    public void m_6710_(LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        target = event.getNewTarget();
    }

    /** getTarget */
    public LivingEntity m_5448_() {
        return target;
    }
}
