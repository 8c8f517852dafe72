// Part of the stand-in launcher (the host's part, which Forge's mod launcher does in the game):
// applies the mods' mixin configs as classes load. The stubs jar is a Java agent (-javaagent) so
// that it can transform classes; the launcher starts Mixin once it knows the run's side and the
// mods' MixinConfigs.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinHost {
    private static final Logger LOGGER = LoggerFactory.getLogger("Mixin");
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "standin/mixin/");

    private static Instrumentation instrumentation;

    private MixinHost() {
    }

    public static void premain(String args, Instrumentation inst) {
        instrumentation = inst;
    }

    /** Starts Mixin with the given configs; without the agent no class can be transformed. */
    public static void start(List<String> configs) throws ReflectiveOperationException {
        if (configs.isEmpty()) {
            return;
        }
        if (instrumentation == null) {
            LOGGER.error("Mixin configs {} not applied: the stubs jar was not given as -javaagent", configs);
            return;
        }
        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || SKIPPED.stream().anyMatch(className::startsWith)) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    byte[] transformed = transformer.transformClassBytes(name, name, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently; the game would crash here.
                    LOGGER.error("Mixin failed to transform {}", name, t);
                    throw t;
                }
            }
        });
        LOGGER.info("Mixin started with configs {} on side {}", configs, MixinEnvironment.getCurrentEnvironment().getSide());
    }
}
