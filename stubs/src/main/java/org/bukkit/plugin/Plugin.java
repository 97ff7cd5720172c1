// Stand-in for the Paper API: a plugin, known by its name.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
