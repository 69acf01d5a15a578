// Stand-in for the MCStats Metrics client that Main starts: it sends nothing anywhere.
package de.taltario.PressureWarp.Metrics;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class Metrics {

    public Metrics(Plugin plugin) throws IOException {
    }

    public void start() {
    }
}
