/*
 * Calls the public static QuiverItem.getQuiverDataOrThrow through reflection, looking the method
 * up once when the class initializes.
 */
package uk.sytezo.unbound.supplefix.compat;

import java.lang.reflect.Method;

import net.mehvahdjukaar.supplementaries.common.items.QuiverItem;
import net.minecraft.world.item.ItemStack;

/**
 * Invokes {@code QuiverItem.getQuiverDataOrThrow} reflectively.
 */
public final class QuiverDataAccess {
    private static final Method GET_OR_THROW;

    static {
        try {
            // getMethod finds only public methods. If this one is absent, class initialization
            // fails with this IllegalStateException, wrapped in ExceptionInInitializerError.
            GET_OR_THROW = QuiverItem.class.getMethod("getQuiverDataOrThrow", ItemStack.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(
                    "SuppleFix: could not find QuiverItem.getQuiverDataOrThrow", e);
        }
    }

    public static QuiverItem.Data getQuiverDataOrThrow(ItemStack stack) throws Throwable {
        // The null receiver works only because the method is static; exceptions thrown inside it
        // arrive wrapped in InvocationTargetException.
        return (QuiverItem.Data) GET_OR_THROW.invoke(null, stack);
    }
}
