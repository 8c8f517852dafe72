// Stand-in for Minecraft's IntArrayTag: an array of ints; a UUID is stored as four of them.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Record equality compares the int array by reference here, while the game's IntArrayTag compares
 * the contents.
 */
public record IntArrayTag(int[] values) implements Tag {
    @Override
    public byte m_7060_() {
        return TAG_INT_ARRAY;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(values.length);
        for (int value : values) {
            output.writeInt(value);
        }
    }
}
