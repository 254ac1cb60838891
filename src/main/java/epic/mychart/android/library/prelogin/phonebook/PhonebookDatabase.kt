package epic.mychart.android.library.prelogin.phonebook

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import epic.mychart.android.library.prelogin.WebServer
import epic.mychart.android.library.utilities.XmlParserUtil

/**
 * The downloaded phonebooks, kept on the device: for each phonebook URL, the XML of each of its
 * servers (by orgId) and the date the phonebook service gave it.
 */
class PhonebookDatabase(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_SERVERS ($COLUMN_URL TEXT NOT NULL, $COLUMN_ORG_ID TEXT NOT NULL, " +
                "$COLUMN_XML TEXT NOT NULL, PRIMARY KEY ($COLUMN_URL, $COLUMN_ORG_ID))"
        )
        db.execSQL(
            "CREATE TABLE $TABLE_PHONEBOOKS ($COLUMN_URL TEXT PRIMARY KEY NOT NULL, $COLUMN_DATE TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_SERVERS")
        db.execSQL("DROP TABLE IF EXISTS $TABLE_PHONEBOOKS")
        onCreate(db)
    }

    /**
     * Stores the servers of the phonebook at [url]. A complete phonebook replaces what was stored;
     * a partial one updates the servers it names and removes those it names without XML.
     */
    fun savePhonebook(url: String, webServers: Map<String, String?>, date: String?, isComplete: Boolean) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            if (isComplete) {
                db.delete(TABLE_SERVERS, "$COLUMN_URL = ?", arrayOf(url))
            }
            for ((orgId, xml) in webServers) {
                if (xml == null) {
                    db.delete(TABLE_SERVERS, "$COLUMN_URL = ? AND $COLUMN_ORG_ID = ?", arrayOf(url, orgId))
                } else {
                    val values = ContentValues()
                    values.put(COLUMN_URL, url)
                    values.put(COLUMN_ORG_ID, orgId)
                    values.put(COLUMN_XML, xml)
                    db.insertWithOnConflict(TABLE_SERVERS, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                }
            }
            val phonebookValues = ContentValues()
            phonebookValues.put(COLUMN_URL, url)
            phonebookValues.put(COLUMN_DATE, date)
            db.insertWithOnConflict(TABLE_PHONEBOOKS, null, phonebookValues, SQLiteDatabase.CONFLICT_REPLACE)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** The servers stored for [url], each read from its stored XML (which its toString gives back). */
    fun getWebServers(url: String): List<WebServer> {
        val webServers = ArrayList<WebServer>()
        readableDatabase.query(
            TABLE_SERVERS, arrayOf(COLUMN_XML), "$COLUMN_URL = ?", arrayOf(url), null, null, null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val xml = cursor.getString(0)
                val parsed = XmlParserUtil.getObjectList(xml, "WebServer", WebServer::class.java)
                val webServer = parsed?.getWebServers()?.firstOrNull() ?: continue
                webServer.setPhonebookXml(xml)
                webServers.add(webServer)
            }
        }
        return webServers
    }

    /** The date the phonebook service gave for [url], or null when nothing is stored. */
    fun getLastModified(url: String): String? {
        readableDatabase.query(
            TABLE_PHONEBOOKS, arrayOf(COLUMN_DATE), "$COLUMN_URL = ?", arrayOf(url), null, null, null
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }

    /** Forgets everything stored for [url]. */
    fun deleteCache(url: String) {
        val db = writableDatabase
        db.delete(TABLE_SERVERS, "$COLUMN_URL = ?", arrayOf(url))
        db.delete(TABLE_PHONEBOOKS, "$COLUMN_URL = ?", arrayOf(url))
    }

    companion object {
        private const val DATABASE_NAME = "phonebook.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_SERVERS = "webservers"
        private const val TABLE_PHONEBOOKS = "phonebooks"
        private const val COLUMN_URL = "url"
        private const val COLUMN_ORG_ID = "org_id"
        private const val COLUMN_XML = "xml"
        private const val COLUMN_DATE = "date"
    }
}
