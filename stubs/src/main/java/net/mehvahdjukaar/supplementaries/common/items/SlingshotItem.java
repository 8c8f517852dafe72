// Stand-in for Supplementaries' SlingshotItem (another mod): shoots a projectile into the level.
package net.mehvahdjukaar.supplementaries.common.items;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class SlingshotItem extends Item {
    /** True when the projectile was added to the level. */
    public static boolean shootProjectile(Level level, Entity projectile) {
        return level.m_7967_(projectile);
    }
}
