// Stand-in for the Bukkit server API: the values of a plug-in's config.yml.
package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String path) {
        // Reads top-level keys only, while Bukkit resolves dotted paths.
        return Objects.toString(values.get(path), null);
    }
}
