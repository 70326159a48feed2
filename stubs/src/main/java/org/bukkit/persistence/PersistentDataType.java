// Stand-in for Bukkit's PersistentDataType: the two types TeamsCompass stores. The stand-in
// container keeps values as they are given, so a type names only what get returns.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {};
    PersistentDataType<Byte, Boolean> BOOLEAN = new PersistentDataType<>() {};
}
