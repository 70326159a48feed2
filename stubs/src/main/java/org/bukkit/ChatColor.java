// Stand-in for Bukkit's ChatColor: the colours TeamsCompass uses, each printing as its legacy code.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'),
    DARK_AQUA('3'),
    DARK_RED('4'),
    GOLD('6'),
    BLUE('9'),
    GREEN('a'),
    RED('c');

    public static final char COLOR_CHAR = '\u00A7';
    private final String code;

    ChatColor(char code) {
        this.code = new String(new char[] {COLOR_CHAR, code});
    }

    @Override
    public String toString() {
        return code;
    }
}
