// Stand-in for Matrix's hack types.
package me.rerere.matrix.api;

public enum HackType {
    /**
     * Only three hack types, fewer than Matrix's own.
     */
    FLY, SPEED, KILLAURA
}
