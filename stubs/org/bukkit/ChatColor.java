// Stand-in for the Bukkit server API: the chat colours this plug-in uses.
package org.bukkit;

/**
 * Only five of Bukkit's colours exist here.
 */
public enum ChatColor {
    GRAY('7'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
