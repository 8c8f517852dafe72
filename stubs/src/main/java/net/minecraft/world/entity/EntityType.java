// Stand-in for Minecraft's EntityType: a kind of entity, registered in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

public class EntityType<T> {
}
