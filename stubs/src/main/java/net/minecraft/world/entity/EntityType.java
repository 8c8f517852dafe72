// Stand-in for Minecraft's EntityType: a kind of entity, with its size, its default maximum
// health and how to make one; registered in ForgeRegistries.ENTITY_TYPES. The game's own types
// below carry their Mojang names.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("Zombie", Monster::new, 0.6F, 1.95F, 20.0F);
    public static final EntityType<Monster> WITHER = new EntityType<>("Wither", Monster::new, 0.9F, 3.5F, 300.0F);
    public static final EntityType<Animal> COW = new EntityType<>("Cow", Animal::new, 0.9F, 1.4F, 10.0F);
    public static final EntityType<Wolf> WOLF = new EntityType<>("Wolf", Wolf::new, 0.6F, 0.85F, 8.0F);
    public static final EntityType<Projectile> ARROW = new EntityType<>("Arrow", Projectile::new, 0.5F, 0.5F, 0.0F);
    /**
     * PLAYER has no factory, so create throws NullPointerException in this stub; the game's player
     * type returns null instead.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>("Player", null, 0.6F, 1.8F, 20.0F);

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;
    private final float maxHealth;

    public EntityType(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height, float maxHealth) {
        this.name = name;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    /** create: a new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }

    /** getDescription */
    public String getDescription() {
        return name;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float maxHealth() {
        return maxHealth;
    }
}
