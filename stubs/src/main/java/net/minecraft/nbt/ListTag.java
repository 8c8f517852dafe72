// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty() && list.get(0).m_7060_() != tag.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + list.get(0).m_7060_());
        }
        list.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        // Unlike the game's list, set here skips the type check that add makes.
        return list.set(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    /** getCompound: an empty compound when the element is not one. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** getString: an empty string when the element is not a string. */
    public String m_128778_(int index) {
        // The game gives a non-string element's text form here, not an empty string.
        return index >= 0 && index < list.size() && list.get(index) instanceof StringTag string ? string.m_7916_() : "";
    }

    /** getElementType */
    public byte m_7264_() {
        return list.isEmpty() ? 0 : list.get(0).m_7060_();
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeByte(m_7264_());
        output.writeInt(list.size());
        for (Tag tag : list) {
            tag.m_6434_(output);
        }
    }
}
