package com.braretia.heartrate.db;

import android.content.Context;

/** Opens a fresh database for each test: DBManager keeps one instance in a static field. */
public final class TestDb {

	private TestDb() {
	}

	public static DBManager open(final Context context) {
		DBManager.manager = null;
		return DBManager.open(context);
	}
}
