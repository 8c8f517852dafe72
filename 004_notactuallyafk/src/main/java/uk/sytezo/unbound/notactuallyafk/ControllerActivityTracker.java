/*
 * Hooks the Controllable mod's controller events at runtime, purely through reflection, and turns
 * each fired event into a call to AfkAnimationBridge.onLocalPlayerActivity(). register() runs at
 * most once and proceeds only when the Forge dist is the client and a mod with id "controllable"
 * is loaded. hookControllableFrameworkEvents() reads each named static event field, derives a
 * nested handler interface name from the field name, and registers a dynamic proxy from
 * createFrameworkHandler() on that event. Lookup failures yield false, null or a skipped event
 * instead of an exception reaching the caller.
 */
package uk.sytezo.unbound.notactuallyafk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Controller activity detection via Controllable.
 *
 * Controllable exposes its controller events through the Framework artifact (FrameworkEvent). This class hooks
 * those Framework events via reflection to avoid compile-time dependency issues.
 *
 * Targeted events (best-effort):
 * - Controller button/trigger activity
 * - Controller movement and camera updates
 */
public final class ControllerActivityTracker {
    private ControllerActivityTracker() {
    }

    /**
     * Class names are resolved with Class.forName, so there is no compile-time reference to them;
     * a missing class leaves the hook inactive.
     */
    private static final String CONTROLLABLE_CONTROLLER_EVENTS_CLASS = "com.mrcrayfish.controllable.event.ControllerEvents";
    private static final String FRAMEWORK_EVENT_CLASS = "com.mrcrayfish.framework.api.event.FrameworkEvent";
    private static final String I_FRAMEWORK_EVENT_CLASS = "com.mrcrayfish.framework.api.event.IFrameworkEvent";

    /**
     * Each name is both a static field on the events class and, via toNestedEventName, a nested
     * interface name, e.g. UPDATE_CAMERA gives ControllerEvents$UpdateCamera.
     */
    private static final String[] CONTROLLABLE_EVENT_FIELDS = new String[]{
        "INPUT",
        "BUTTON",
        "UPDATE_MOVEMENT",
        "UPDATE_CAMERA"
    };

    /**
     * Set before any check, so a second call returns at once even when the first stopped early on
     * a server or without Controllable.
     */
    private static boolean registered = false;

    /** Called during mod construction; does nothing outside the client. */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;

        if (!isClientDist()) {
            // Server-side: do nothing.
            return;
        }

        if (!isModLoaded("controllable")) {
            return;
        }

        int hooked = hookControllableFrameworkEvents();
        // The count covers only events whose handler was registered; 0 means either no usable
        // fields or an exception caught inside the hook method.
        if (hooked <= 0) {
            NotActuallyAfk.LOGGER.warn("[{}] Controllable detected but no compatible Framework events were hooked; hook inactive.", NotActuallyAfk.MODID);
        } else {
            NotActuallyAfk.LOGGER.info("[{}] Hooked {} Controllable controller events (Framework).", NotActuallyAfk.MODID, hooked);
        }
    }

    private static boolean isClientDist() {
        // Any reflection failure reaches the catch and returns false, so register() treats the
        // game as a server and hooks nothing.
        try {
            Class<?> distClass = Class.forName("net.minecraftforge.api.distmarker.Dist");
            Object client = Enum.valueOf(distClass.asSubclass(Enum.class), "CLIENT");

            Class<?> fmlLoaderClass = Class.forName("net.minecraftforge.fml.loading.FMLLoader");
            Method getDist = fmlLoaderClass.getMethod("getDist");
            Object dist = getDist.invoke(null);

            return dist == client;
        } catch (Throwable t) {
            // If we can't determine, fail closed (server)
            return false;
        }
    }

    private static boolean isModLoaded(String modId) {
        try {
            Class<?> modListClass = Class.forName("net.minecraftforge.fml.ModList");
            Method get = modListClass.getMethod("get");
            Object modList = get.invoke(null);

            Method isLoaded = modListClass.getMethod("isLoaded", String.class);
            Object res = isLoaded.invoke(modList, modId);
            // Only a Boolean true counts as loaded; null or any other result gives false.
            return res instanceof Boolean b && b;
        } catch (Throwable t) {
            return false;
        }
    }

    private static int hookControllableFrameworkEvents() {
        try {
            Class<?> controllerEventsClass = Class.forName(CONTROLLABLE_CONTROLLER_EVENTS_CLASS);
            Class<?> frameworkEventClass = Class.forName(FRAMEWORK_EVENT_CLASS);
            Class<?> iFrameworkEventClass = Class.forName(I_FRAMEWORK_EVENT_CLASS);

            Method registerMethod = frameworkEventClass.getMethod("register", iFrameworkEventClass);

            int hooked = 0;
            for (String fieldName : CONTROLLABLE_EVENT_FIELDS) {
                Object frameworkEvent = getStaticField(controllerEventsClass, fieldName);
                // A missing field (null from getStaticField) or a value that is not a
                // FrameworkEvent is skipped and not counted.
                if (frameworkEvent == null || !frameworkEventClass.isInstance(frameworkEvent)) {
                    continue;
                }

                String handlerClassName = CONTROLLABLE_CONTROLLER_EVENTS_CLASS + "$" + toNestedEventName(fieldName);
                Class<?> handlerInterface;
                try {
                    handlerInterface = Class.forName(handlerClassName);
                } catch (ClassNotFoundException e) {
                    // Nested handler interface not present: skip this event.
                    continue;
                }

                Object handler = createFrameworkHandler(handlerInterface);
                // If this throws, the outer catch logs and returns 0, even when earlier events
                // were already registered.
                registerMethod.invoke(frameworkEvent, handler);
                hooked++;
            }

            return hooked;
        } catch (Throwable t) {
            NotActuallyAfk.LOGGER.warn("[{}] Failed to hook Controllable Framework events", NotActuallyAfk.MODID, t);
            return 0;
        }
    }

    /**
     * Lower-cases the name, splits on underscores and capitalises each non-empty part; empty parts
     * are dropped, e.g. "_A__B" gives "AB".
     */
    private static String toNestedEventName(String fieldName) {
        // UPDATE_MOVEMENT -> UpdateMovement
        // INPUT -> Input
        // BUTTON -> Button
        String[] parts = fieldName.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return sb.toString();
    }

    private static Object getStaticField(Class<?> clazz, String fieldName) {
        try {
            // getField finds only public fields, inherited ones included; a missing field quietly
            // gives null, and other failures are logged at debug and also give null.
            Field f = clazz.getField(fieldName);
            return f.get(null);
        } catch (NoSuchFieldException ignored) {
            return null;
        } catch (Throwable t) {
            NotActuallyAfk.LOGGER.debug("[{}] Failed to read field {}.{}", NotActuallyAfk.MODID, clazz.getName(), fieldName, t);
            return null;
        }
    }

    private static Object createFrameworkHandler(Class<?> handlerInterface) {
        ClassLoader cl = handlerInterface.getClassLoader();

        InvocationHandler ih = (proxy, method, args) -> {
            String name = method.getName();

            // Object methods are answered here with identity semantics, so the event system can
            // store and compare handlers.
            if (name.equals("toString") && method.getParameterCount() == 0) {
                return "NotActuallyAFK:" + handlerInterface.getName();
            }
            if (name.equals("hashCode") && method.getParameterCount() == 0) {
                return System.identityHashCode(proxy);
            }
            if (name.equals("equals") && method.getParameterCount() == 1) {
                return proxy == args[0];
            }

            // Framework events expose handle(...)
            if (name.equals("handle")) {
                // Any method named handle counts as activity whatever its parameters; the
                // arguments are ignored.
                AfkAnimationBridge.onLocalPlayerActivity();

                // Default defer return for boolean-ish handlers.
                Class<?> ret = method.getReturnType();
                // A primitive boolean return needs a non-null value from a proxy, so false is
                // returned; other return types get null.
                if (ret == boolean.class) {
                    return false;
                }
                return null;
            }

            // Default for boolean-returning methods is false; otherwise null.
            if (method.getReturnType() == boolean.class) {
                // Methods other than handle and the Object methods do nothing and get the same
                // false-or-null default.
                return false;
            }
            return null;
        };

        return Proxy.newProxyInstance(cl, new Class<?>[]{handlerInterface}, ih);
    }
}
