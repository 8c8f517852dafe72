// Stand-in for Minecraft's Font: measures text in the default font's fixed advance.
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(String text) {
        // Every character counts six wide here; the real Font adds up each glyph's own width.
        return text.length() * CHAR_WIDTH;
    }
}
