// Stand-in for Minecraft's StringTag: one string.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        // Always new; the game shares one tag for empty strings.
        return new StringTag(value);
    }

    /** getAsString */
    public String m_7916_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeUTF(value);
    }
}
