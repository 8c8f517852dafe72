// Stand-in for FML's ModConfig: one registered config of a mod and its file,
// <game dir>/config/<modid>-<type>.toml.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    /**
     * FML's Type also has SERVER, stored per world; this stub has none.
     */
    public enum Type {
        COMMON,
        CLIENT;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private Path fullPath;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }

    /** Called by the launcher: reads the file in the config folder, writing it when absent or corrected. */
    public void load(Path configDir) {
        fullPath = configDir.resolve(getFileName());
        spec.load(fullPath);
    }

    public void save() {
        spec.save(fullPath);
    }
}
