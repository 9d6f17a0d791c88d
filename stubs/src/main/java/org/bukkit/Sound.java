// Stand-in for Bukkit's Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_PLING
}
