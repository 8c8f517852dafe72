/*
 * A QuiverItem.Data implementation that accepts no items and changes nothing except its selected
 * slot. Callers share the single INSTANCE, so they also share its selected slot.
 */
package uk.sytezo.unbound.supplefix.compat;

import java.util.List;
import java.util.Optional;

import net.mehvahdjukaar.supplementaries.common.items.QuiverItem;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * Empty quiver data used as a fallback.
 */
public final class SafeQuiverDataFallback implements QuiverItem.Data {
    public static final SafeQuiverDataFallback INSTANCE = new SafeQuiverDataFallback();

    private static final int SLOTS = 7;

    /**
     * Built once per instance from SLOTS, NonNullList.m_122780_ and ItemStack.f_41583_;
     * getContentView returns this same list object.
     */
    private final NonNullList<ItemStack> emptyContent =
            NonNullList.m_122780_(SLOTS, ItemStack.f_41583_);
    private int selectedSlot;

    private SafeQuiverDataFallback() {}

    @Override
    public int getSelectedSlot() {
        return selectedSlot;
    }

    @Override
    public void setSelectedSlot(int slot) {
        // Clamps to the range 0 to SLOTS - 1: 9 becomes 6 and -2 becomes 0.
        selectedSlot = Math.max(0, Math.min(slot, SLOTS - 1));
    }

    @Override
    @NotNull
    public List<ItemStack> getContentView() {
        return emptyContent;
    }

    @Override
    public boolean canAcceptItem(ItemStack toInsert) {
        return false;
    }

    @Override
    public ItemStack tryAdding(ItemStack stack, boolean onlyOnExisting) {
        // Returns the given stack unchanged, since this instance stores nothing.
        return stack;
    }

    @Override
    public Optional<ItemStack> removeOneStack() {
        return Optional.empty();
    }

    @Override
    public void consumeSelected() {
        // No-op for fallback instance.
    }
}
