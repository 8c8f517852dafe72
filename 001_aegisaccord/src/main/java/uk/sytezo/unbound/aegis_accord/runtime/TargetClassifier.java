/*
 * Sorts a living entity into a Category by checks in fixed priority: the health value against the
 * boss threshold, then Monster, then Animal, then whether its registry namespace differs from
 * minecraft.
 */
package uk.sytezo.unbound.aegis_accord.runtime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.registries.ForgeRegistries;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;

public class TargetClassifier {
    public static Category classify(LivingEntity entity) {
        if (entity == null) {
            return Category.PASSIVE;
        }

        float health = entity.m_21233_();
        // Health comes first, so a high-health monster or animal is BOSS; null entities and
        // vanilla entities that are neither monster nor animal are PASSIVE.
        if (health >= AegisConfig.BOSS_HEALTH_THRESHOLD.get()) {
            return Category.BOSS;
        }

        if (entity instanceof Monster) {
            return Category.HOSTILE;
        }

        if (entity instanceof Animal) {
            return Category.PASSIVE;
        }

        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityId != null && !entityId.m_135827_().equals("minecraft")) {
            return Category.MODDED;
        }

        return Category.PASSIVE;
    }
}
