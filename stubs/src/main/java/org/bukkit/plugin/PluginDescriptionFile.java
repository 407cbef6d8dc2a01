// Stand-in for the server API's description of a plug-in, read from its plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> values;

    public PluginDescriptionFile(InputStream stream) {
        // Unchecked, while Bukkit throws InvalidDescriptionException when name, version or main is
        // missing.
        values = new Yaml().load(stream);
    }

    public String getName() {
        return (String) values.get("name");
    }

    public String getVersion() {
        return (String) values.get("version");
    }

    public String getMain() {
        return (String) values.get("main");
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return (List<String>) values.get("authors");
    }
}
