// Part of the stand-in launcher (the host's part, which FML's mod discovery does in the game):
// finds the mods in a jar or class folder from its META-INF/mods.toml, and their @Mod and
// @Mod.EventBusSubscriber classes by reading class files with ASM, without loading them.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

final class ModScanner {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** A class marked @Mod.EventBusSubscriber, with the annotation's values. */
    record Subscriber(String className, String modId, String bus, List<String> dists) {
    }

    /** What one mod file holds. */
    record ModFile(Path root, List<String> modIds, List<String> modClasses, List<Subscriber> subscribers,
                   List<String> mixinConfigs) {
    }

    private ModScanner() {
    }

    static boolean isModFile(Path root) {
        return Files.exists(root) && read(root, fs -> Files.exists(fs.resolve("META-INF/mods.toml")));
    }

    static ModFile scan(Path root) {
        return read(root, fs -> {
            List<String> modIds = new ArrayList<>();
            try (InputStream in = Files.newInputStream(fs.resolve("META-INF/mods.toml"))) {
                Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                List<Config> mods = toml.get("mods");
                mods.forEach(mod -> modIds.add(mod.get("modId")));
            }
            List<String> mixinConfigs = new ArrayList<>();
            Path manifestFile = fs.resolve("META-INF/MANIFEST.MF");
            if (Files.exists(manifestFile)) {
                try (InputStream in = Files.newInputStream(manifestFile)) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) {
                        mixinConfigs.addAll(List.of(configs.split(",")));
                    }
                }
            }
            List<String> modClasses = new ArrayList<>();
            List<Subscriber> subscribers = new ArrayList<>();
            try (Stream<Path> files = Files.walk(fs)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    scanClass(Files.readAllBytes(file), modClasses, subscribers);
                }
            }
            return new ModFile(root, modIds, modClasses, subscribers, mixinConfigs);
        });
    }

    private static void scanClass(byte[] bytes, List<String> modClasses, List<Subscriber> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD.equals(descriptor)) {
                    modClasses.add(className);
                } else if (SUBSCRIBER.equals(descriptor)) {
                    return new SubscriberReader(className, subscribers);
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static final class SubscriberReader extends AnnotationVisitor {
        private final String className;
        private final List<Subscriber> subscribers;
        private String modId = "";
        private String bus = "FORGE";
        private final List<String> dists = new ArrayList<>();

        SubscriberReader(String className, List<Subscriber> subscribers) {
            super(Opcodes.ASM9);
            this.className = className;
            this.subscribers = subscribers;
        }

        @Override
        public void visit(String name, Object value) {
            if ("modid".equals(name)) {
                modId = (String) value;
            }
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            if ("bus".equals(name)) {
                bus = value;
            }
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visitEnum(String unnamed, String descriptor, String value) {
                    dists.add(value);
                }
            };
        }

        @Override
        public void visitEnd() {
            subscribers.add(new Subscriber(className, modId, bus,
                    dists.isEmpty() ? List.of("CLIENT", "DEDICATED_SERVER") : List.copyOf(dists)));
        }
    }

    private interface Reading<T> {
        T read(Path root) throws IOException;
    }

    /** Opens a jar as a file system, or reads a folder as it is. */
    private static <T> T read(Path root, Reading<T> reading) {
        try {
            if (Files.isDirectory(root)) {
                return reading.read(root);
            }
            try (FileSystem fs = FileSystems.newFileSystem(root)) {
                return reading.read(fs.getPath("/"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
