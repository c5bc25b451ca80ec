/*
 * Creates the answer table on first open and rebuilds it on any version change.
 */
package app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the answers given on a paper: table answer (id, option).
 */
public class AnswerDbHelper extends SQLiteOpenHelper {

	public AnswerDbHelper(Context context, String name, int version) {
		// The database name and version come from the caller; null picks the default cursor
		// factory.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE answer (id INTEGER PRIMARY KEY AUTOINCREMENT, option TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every stored answer before recreating the table.
		db.execSQL("DROP TABLE IF EXISTS answer");
		onCreate(db);
	}
}
