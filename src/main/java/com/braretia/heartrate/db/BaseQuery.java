/*
 * Gives the per-table query classes the shared database; a null manager leaves db null.
 */
package com.braretia.heartrate.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseQuery {

	protected SQLiteDatabase db;
	
	public abstract String getTableName();

	public BaseQuery(DBManager mgr) {
		if (mgr != null) db = mgr.getDb();		
	}

	public abstract String getCreate();

}
