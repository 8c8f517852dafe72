// Stand-in for Minecraft's Entity: the base of everything in a world.
package net.minecraft.world.entity;

public abstract class Entity {
}
