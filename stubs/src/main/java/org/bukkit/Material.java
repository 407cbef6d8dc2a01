// Stand-in for the server API's Material, which the command framework only names.
package org.bukkit;

/**
 * No constants, unlike Bukkit's Material.
 */
public enum Material {
}
