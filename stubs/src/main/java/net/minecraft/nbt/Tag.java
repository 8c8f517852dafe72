// Stand-in for Minecraft's NBT Tag: one value of the game's named binary tag format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Matches any numeric tag in contains(key, type). */
    int TAG_ANY_NUMERIC = 99;

    /** getId */
    byte m_7060_();

    /** write: the payload, as the game stores it. */
    void m_6434_(DataOutput output) throws IOException;
}
