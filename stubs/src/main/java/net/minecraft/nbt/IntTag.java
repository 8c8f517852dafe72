// Stand-in for Minecraft's IntTag: one int.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements Tag {
    @Override
    public byte m_7060_() {
        return TAG_INT;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeInt(value);
    }
}
