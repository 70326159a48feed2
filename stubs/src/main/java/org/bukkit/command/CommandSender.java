// Stand-in for Bukkit's CommandSender: only what TeamsCompass and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
