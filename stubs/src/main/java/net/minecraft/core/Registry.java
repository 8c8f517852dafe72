// Stand-in for Minecraft's Registry: ids mapped to values of one kind.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getKey: the value's id, or null when it is not registered. */
    ResourceLocation m_7981_(T value);

    /** get: the value under the id, or null. */
    T m_7745_(ResourceLocation id);

    /** keySet */
    Set<ResourceLocation> m_6566_();
}
