// Stand-in for Bukkit's Plugin: what a plug-in is, as PluginManager and Metrics take it.
package org.bukkit.plugin;

public interface Plugin {

    PluginDescriptionFile getDescription();
}
