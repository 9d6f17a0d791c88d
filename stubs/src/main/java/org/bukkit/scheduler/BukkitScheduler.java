// Stand-in for Bukkit's scheduler: repeating tasks run tick by tick as tick(n) advances the clock;
// a task cancelled, even by itself while running, runs no more.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int lastId;
	private long now;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(task, now + delay, period));
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void tick(int count) {
		for (int i = 0; i < count; i++) {
			now++;
			for (Integer id : new ArrayList<>(tasks.keySet())) {
				Task task = tasks.get(id);
				if (task != null && task.next <= now) {
					task.next += task.period;
					// Bukkit logs a task's exception; here it escapes tick.
					task.runnable.run();
				}
			}
		}
	}

	private static class Task {
		final Runnable runnable;
		long next;
		final long period;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}
}
