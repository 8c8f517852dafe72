// Stand-in for Minecraft's BuiltInRegistries: the game's own registries, the same ones Forge
// exposes in ForgeRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class BuiltInRegistries {
    /** FLUID */
    public static final Registry<Fluid> f_257020_ = (Registry<Fluid>) ForgeRegistries.FLUIDS;
}
