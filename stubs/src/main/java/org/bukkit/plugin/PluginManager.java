// Stand-in for Bukkit's PluginManager: registered listeners, and events handed to their
// @EventHandler methods; each event called is printed by its class name.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void callEvent(Event event) {
        Bukkit.getServer().log("event " + event.getClass().getSimpleName());
        for (Listener listener : listeners) {
            // Only public methods are searched, and priorities are ignored; Bukkit also finds
            // declared non-public handlers and orders them by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Bukkit.getServer().log("Could not pass event " + event.getClass().getSimpleName() + ": "
                                + (e.getCause() == null ? e : e.getCause()));
                    }
                }
            }
        }
    }
}
