/*
 * Base class holding the shared SQLiteDatabase for the table classes, plus a quote-stripping
 * escape helper.
 */
package com.talnedor.darteagle.data;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class DataObject {

	protected SQLiteDatabase database;

	public DataObject(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * For example, it's becomes 'it''s' from sqlEscapeString, then it''s once the outer quotes are
	 * removed.
	 */
	protected String escapeNoQuotes(String val)
	{
		String escapedVal = DatabaseUtils.sqlEscapeString(val);
		
		if (escapedVal.startsWith("'")) {
			escapedVal = escapedVal.substring(1, escapedVal.length());
		}
		
		if (escapedVal.endsWith("'")) {
			escapedVal = escapedVal.substring(0, escapedVal.length() - 1);
		}
			
		return escapedVal;
	}
}
