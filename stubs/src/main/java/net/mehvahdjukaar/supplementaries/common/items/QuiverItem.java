// Stand-in for Supplementaries' QuiverItem (another mod): a quiver whose data lives in its stack's
// tag; reading it fails when the stack has no quiver data or broken data.
package net.mehvahdjukaar.supplementaries.common.items;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class QuiverItem extends Item {
    private static final int SLOTS = 7;
    private static final String SELECTED = "SelectedSlot";

    /**
     * Here only the first empty slot is used: a stack is never merged into a matching one, and
     * with onlyOnExisting nothing is added. Supplementaries' quiver first tops up stacks of the
     * same item.
     */
    public Data getData(ItemStack stack) {
        return getQuiverDataOrThrow(stack);
    }

    public static Data getQuiverDataOrThrow(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (!(stack.m_41720_() instanceof QuiverItem) || tag == null || !tag.m_128425_(SELECTED, Tag.TAG_INT)) {
            throw new IllegalStateException("Quiver stack has no quiver data");
        }
        int selected = tag.m_128451_(SELECTED);
        if (selected < 0 || selected >= SLOTS) {
            throw new IllegalStateException("Quiver data is broken: selected slot " + selected);
        }
        return new StackData(tag);
    }

    public interface Data {
        int getSelectedSlot();

        void setSelectedSlot(int slot);

        List<ItemStack> getContentView();

        boolean canAcceptItem(ItemStack toInsert);

        ItemStack tryAdding(ItemStack stack, boolean onlyOnExisting);

        Optional<ItemStack> removeOneStack();

        void consumeSelected();
    }

    /** The selected slot is kept in the stack's tag; the contents for as long as this data is held. */
    private static final class StackData implements Data {
        private final CompoundTag tag;
        private final NonNullList<ItemStack> content = NonNullList.m_122780_(SLOTS, ItemStack.f_41583_);

        StackData(CompoundTag tag) {
            this.tag = tag;
        }

        @Override
        public int getSelectedSlot() {
            return tag.m_128451_(SELECTED);
        }

        @Override
        public void setSelectedSlot(int slot) {
            tag.m_128405_(SELECTED, Math.floorMod(slot, SLOTS));
        }

        @Override
        public List<ItemStack> getContentView() {
            return java.util.Collections.unmodifiableList(content);
        }

        @Override
        public boolean canAcceptItem(ItemStack toInsert) {
            return !toInsert.m_41619_() && content.contains(ItemStack.f_41583_);
        }

        @Override
        public ItemStack tryAdding(ItemStack stack, boolean onlyOnExisting) {
            int free = content.indexOf(ItemStack.f_41583_);
            if (onlyOnExisting || free < 0 || stack.m_41619_()) {
                return stack;
            }
            content.set(free, stack);
            return ItemStack.f_41583_;
        }

        @Override
        public Optional<ItemStack> removeOneStack() {
            for (int i = 0; i < SLOTS; i++) {
                if (!content.get(i).m_41619_()) {
                    return Optional.of(content.set(i, ItemStack.f_41583_));
                }
            }
            return Optional.empty();
        }

        @Override
        public void consumeSelected() {
            content.set(getSelectedSlot(), ItemStack.f_41583_);
        }
    }
}
