/*
 * Holds a player's name, fixed at construction, and the database id, which can be set later.
 */
package com.talnedor.darteagle.model;

/**
 * A named player. The id is -1 until PlayerObject gives it the database row's id.
 */
public class Player {

	// Data members
	private String name;
	private long id;

	public Player(String name) {
		this.name = name;
		id = -1;
	}

	// Accessors
	public String getName() {
		return name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
