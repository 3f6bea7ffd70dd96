/*
 * Stores players by name in the PLAYERS table and turns rows back into Player objects with their
 * row ids set. add looks up a name before it inserts, so a repeated add reuses the existing row
 * and its id. getPlayers reads every stored name and then resolves each one through get(String).
 */
package com.talnedor.darteagle.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talnedor.darteagle.model.Player;

import java.util.ArrayList;
import java.util.List;

public class PlayerObject extends DataObject {
	private final static String TABLE_NAME = "PLAYERS";
	private final static String TABLE_CREATE =
				"CREATE TABLE " + TABLE_NAME + " ("+
				"PLAYER_ID" + " integer primary key autoincrement," +
				"PLAYER_NAME" + " text" +
				");";
	
	public static String createSQL() {
		return TABLE_CREATE;
	}
	
	public static String upgradeSQL(int oldVersion, int newVersion) {
		return null;
	}

	public static String deleteSQL() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	public PlayerObject(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Throws when the id matches zero rows or more than one, and the message includes the row
	 * count.
	 */
	public Player get(long id) {
		Cursor cursor = 
					database.query(TABLE_NAME, 
							new String[] { "PLAYER_ID", "PLAYER_NAME"  }, 
							"PLAYER_ID"+"="+id, 
							null, null, null, null );   
		
		if(cursor.getCount() != 1)
			throw new RuntimeException("PlayerObject::get - non-unique player specified: " + cursor.getCount());
		
    	// The cursor starts before the first row, so one moveToNext is needed to reach the single
    	// match.
    	cursor.moveToNext();
   
    	Player p = new Player(cursor.getString(cursor.getColumnIndex("PLAYER_NAME")));
    	p.setId(cursor.getLong(cursor.getColumnIndex("PLAYER_ID")));
    	cursor.close();
		return p;
	}

	/**
	 * The name is quoted with sqlEscapeString, so a name such as O'Neil does not break the where
	 * clause.
	 */
	public Player get(String name) {
		Cursor cursor = 
					database.query(TABLE_NAME, 
								new String[] { "PLAYER_ID", "PLAYER_NAME"  }, 
								"PLAYER_NAME"+"="+DatabaseUtils.sqlEscapeString(name), 
								null, null, null, null );   

		if(cursor.getCount() != 1)
			throw new RuntimeException("PlayerObject::get - non-unique player specified");
		
    	cursor.moveToNext();
    
    	Player p = new Player(cursor.getString(cursor.getColumnIndex("PLAYER_NAME")));
    	p.setId(cursor.getLong(cursor.getColumnIndex("PLAYER_ID")));
    	cursor.close();
		return p;
	}

	public void add(Player player) {
		// Search database for player - then add if does not exist
		Cursor cursor =
			database.query(TABLE_NAME, 
					new String[] { "PLAYER_ID" }, 
					"PLAYER_NAME" + " = " + DatabaseUtils.sqlEscapeString(player.getName()), 
					null, null, null, null );
		
		// A new row is inserted only when no row has this name. Otherwise the player takes the id
		// of the first matching row.
		if(cursor.getCount()==0) {
			insert(player);
		} else {
			cursor.moveToNext();
			player.setId(cursor.getInt(cursor.getColumnIndex("PLAYER_ID")));
		}
		cursor.close();
	}

	private void insert(Player player) {
		ContentValues cv = new ContentValues();
		cv.put("PLAYER_NAME", player.getName());
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value
		// becomes the player's id.
		long id = database.insert(TABLE_NAME, null, cv);
		player.setId(id);  // Database record -> ID
	}

	public List<Player> getPlayers() {
		Cursor cursor = database.query(TABLE_NAME, 
							new String[] { "PLAYER_NAME" }, 
							null, null, null, null, null );
		// Append to ArrayList
		List<Player> players = new ArrayList<Player>(cursor.getCount());
		if(cursor.getCount()>0) {
			while(cursor.moveToNext()) {
				// Each name is looked up again through get(String), which throws if that name is
				// stored in more than one row.
				Player player = this.get( cursor.getString(cursor.getColumnIndex("PLAYER_NAME")) );
				players.add(player);
			}
			cursor.close();
			return players;		
		} else {
			cursor.close();
			return players;
		}
	}
}
