// Stand-in for Bukkit's HandlerList: events hold one as Bukkit asks; the stand-in PluginManager
// finds the handlers of an event by its type.
package org.bukkit.event;

public class HandlerList {
}
