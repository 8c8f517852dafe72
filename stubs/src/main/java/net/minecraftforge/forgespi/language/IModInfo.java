// Stand-in for Forge SPI's IModInfo: what ModList knows of one mod.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
}
