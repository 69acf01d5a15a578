// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        this.map = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(map.get("name"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    /** Each declared command with its aliases. */
    @SuppressWarnings("unchecked")
    public Map<String, List<String>> getCommands() {
        // Bukkit's getCommands gives each command's whole map from plugin.yml; this stub gives
        // just its aliases, with one lone alias as a list.
        Map<String, List<String>> commands = new LinkedHashMap<>();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) map.get("commands");
        if (declared != null) {
            for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
                Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
                commands.put(entry.getKey(), aliases instanceof List ? (List<String>) aliases
                        : aliases == null ? Collections.<String>emptyList() : Collections.singletonList(aliases.toString()));
            }
        }
        return commands;
    }
}
