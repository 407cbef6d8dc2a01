// Stand-in for AAC's hack types, each with its display name.
package me.konsolas.aac.api;

public enum HackType {
    /**
     * Only three hack types, far fewer than AAC's own list.
     */
    FLY("Fly"), SPEED("Speed"), KILLAURA("KillAura");

    private final String name;

    HackType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
