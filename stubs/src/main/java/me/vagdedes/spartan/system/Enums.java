// Stand-in for Spartan's enums, of which the plug-in uses the hack types.
package me.vagdedes.spartan.system;

public class Enums {
    public enum HackType {
        /**
         * Only three hack types, fewer than Spartan's own.
         */
        FLY, SPEED, KILLAURA
    }
}
