// Stand-in for Forge's ForgeConfigSpec: a config's values, each with its default, validator and
// comment, read from and written to a TOML file with night-config.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(value -> value.spec = this);
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Reads the file, puts defaults in place of absent or invalid values and rewrites it if any were. */
    public void load(Path file) {
        CommentedConfig read = newConfig();
        boolean corrected = !Files.exists(file);
        if (!corrected) {
            try (Reader reader = Files.newBufferedReader(file)) {
                new TomlParser().parse(reader, read, com.electronwill.nightconfig.core.io.ParsingMode.REPLACE);
            } catch (IOException | ParsingException e) {
                LOGGER.warn("Config file {} could not be read, using defaults: {}", file, e.getMessage());
                corrected = true;
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            if (raw == null || !value.isValid(raw)) {
                if (raw != null) {
                    LOGGER.warn("Incorrect key {} was corrected from {} to its default, {}.",
                            String.join(".", value.path), raw, value.defaultValue);
                }
                read.set(value.path, value.storedDefault());
                corrected = true;
            }
        }
        config = read;
        // Only an absent file, an unreadable file or absent or invalid values cause a rewrite
        // here, while Forge's correction also drops unknown keys and restores changed comments;
        // this stub drops unknown keys only when it rewrites for another reason.
        if (corrected) {
            save(file);
        }
    }

    /** Writes every value, in definition order and with its comments. */
    public void save(Path file) {
        CommentedConfig out = newConfig();
        for (ConfigValue<?> value : values) {
            out.set(value.path, config.get(value.path));
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        sectionComments.forEach(out::setComment);
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                new TomlWriter().write(out, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static CommentedConfig newConfig() {
        return TomlFormat.newConfig(LinkedHashMap::new);
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop more elements than are pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value, String key, String extraComment) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(key);
            value.path = List.copyOf(path);
            value.comment = comment == null ? extraComment
                    : extraComment == null ? comment : comment + "\n" + extraComment;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), key, null);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), key, "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue,
                                                             Predicate<Object> elementValidator) {
            ConfigValue<List<? extends T>> value = new ConfigValue<>(defaultValue,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator));
            return add(value, key, null);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String key, V defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(defaultValue), key, "Allowed Values: " + allowed);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        List<String> path;
        String comment;
        private ForgeConfigSpec spec;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        boolean isValid(Object raw) {
            return validator.test(raw);
        }

        /** The form the value takes in the file. */
        Object stored(T value) {
            return value;
        }

        Object storedDefault() {
            return stored(defaultValue);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        /**
         * Forge caches the value on first get until the config reloads, but this stub reads and
         * converts the stored value on every call.
         */
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return convert(spec.config.get(path));
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot set config value before config is loaded.");
            }
            spec.config.set(path, stored(value));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max : false);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue, raw -> raw instanceof Enum<?>
                    || raw instanceof String name && Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .anyMatch(constant -> constant.name().equalsIgnoreCase(name)));
        }

        @Override
        Object stored(T value) {
            return value.name();
        }

        @Override
        T convert(Object raw) {
            Class<T> type = getDefault().getDeclaringClass();
            if (type.isInstance(raw)) {
                return type.cast(raw);
            }
            return Arrays.stream(type.getEnumConstants())
                    .filter(constant -> constant.name().equalsIgnoreCase((String) raw)).findFirst().orElseThrow();
        }
    }
}
