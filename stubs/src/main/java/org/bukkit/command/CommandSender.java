// Stand-in for Bukkit's CommandSender: who typed a command.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);
}
