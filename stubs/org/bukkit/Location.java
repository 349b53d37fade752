// Stand-in for Bukkit's Location: a spot in a world.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {
    /**
     * Worlds are ignored; Bukkit throws on mismatch.
     */
    public double distanceSquared(Location other) {
        double dx = getX - other.getX, dy = getY - other.getY, dz = getZ - other.getZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public Location clone() { return new Location(getWorld, getX, getY, getZ, getYaw, getPitch); }
}
