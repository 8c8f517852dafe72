// Stand-in for Minecraft's LivingEntity: an entity with health. Being hurt posts Forge's
// LivingAttackEvent, then LivingHurtEvent; either one cancelled leaves the entity unharmed.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = type.maxHealth();
    }

    /** getMaxHealth */
    public float m_21233_() {
        return m_6095_().maxHealth();
    }

    /** hurt: true when the damage was dealt. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) {
            return false;
        }
        // Unlike Minecraft, armour and invulnerability time are skipped here.
        health = Math.max(0.0F, health - hurt.getAmount());
        if (health == 0.0F) {
            m_146870_();
        }
        return true;
    }
}
