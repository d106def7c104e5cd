// Stand-in for Bukkit's Event (stubs/): not the real Bukkit API.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		SIGN_CHANGE, BLOCK_BREAK, PLAYER_INTERACT
	}

	public enum Priority {
		Normal
	}

	private final Type type;

	protected Event(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
