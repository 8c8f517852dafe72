// Stand-in for Minecraft's TamableAnimal: an animal a player can tame, which then stores its
// owner's UUID.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal implements OwnableEntity {
    private UUID ownerUUID;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** setOwnerUUID */
    public void m_21816_(UUID owner) {
        ownerUUID = owner;
    }
}
