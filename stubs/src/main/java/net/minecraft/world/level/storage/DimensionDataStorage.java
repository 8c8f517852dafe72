// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, read from
// <world>/data/<name>.dat on first use and written back when dirty as the world saves.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final int DATA_VERSION = 3465;

    private final Path dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the cached data, else the data read from its file, else new data. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            try {
                data = Files.exists(file) ? load.apply(NbtIo.readCompressed(file).m_128469_("data")) : create.get();
            } catch (IOException e) {
                // Minecraft logs a failed read and makes new data instead; this stub throws.
                throw new UncheckedIOException("Error loading saved data: " + name, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save: writes every dirty data file. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) {
                return;
            }
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            root.m_128405_("DataVersion", DATA_VERSION);
            try {
                NbtIo.writeCompressed(root, dataFolder.resolve(name + ".dat"));
            } catch (IOException e) {
                // Minecraft logs a failed write and goes on; this stub throws.
                throw new UncheckedIOException("Could not save data " + name, e);
            }
            data.m_77760_(false);
        });
    }
}
