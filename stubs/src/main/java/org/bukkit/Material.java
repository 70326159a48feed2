// Stand-in for Bukkit's Material: the items TeamsCompass and the stand-in server use.
package org.bukkit;

public enum Material {
    AIR,
    STONE,
    COMPASS
}
