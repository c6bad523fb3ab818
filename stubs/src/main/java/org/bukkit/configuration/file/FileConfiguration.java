// Stand-in for the Bukkit API: a whole YAML configuration, loaded and saved through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    /** Replaces the contents with the YAML read; keys of any type become strings. */
    public void load(Reader reader) {
        map.clear();
        // Non-empty YAML whose top level is not a map leaves this stub empty, where Bukkit's
        // YamlConfiguration throws InvalidConfigurationException.
        if (new Yaml().load(reader) instanceof Map<?, ?> data) map.putAll(withStringKeys(data));
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }

    private static Map<String, Object> withStringKeys(Map<?, ?> data) {
        Map<String, Object> section = new LinkedHashMap<>();
        data.forEach((key, value) -> section.put(String.valueOf(key),
                value instanceof Map<?, ?> nested ? withStringKeys(nested) : value));
        return section;
    }
}
