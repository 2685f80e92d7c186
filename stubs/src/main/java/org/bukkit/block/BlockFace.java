// Bukkit API stand-in.
package org.bukkit.block;

public enum BlockFace {
    UP(0, 1, 0);

    final int x;
    final int y;
    final int z;

    BlockFace(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
