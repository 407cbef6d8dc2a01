// Stand-in for the server API's Sound, which the command framework only names.
package org.bukkit;

public enum Sound {
}
