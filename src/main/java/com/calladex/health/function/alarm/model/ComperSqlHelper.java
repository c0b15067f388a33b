/*
 * Defines the SQLite schema behind ComperProvider and creates or drops chat tables whose names are
 * chosen at run time. onCreate makes each fixed table with IF NOT EXISTS, then creates and seeds
 * the alarms table only when sqlite_master does not list it. onUpgrade re-runs onCreate, so an
 * upgrade adds missing tables while tables already present keep their rows and columns. The
 * database handed to onCreate is kept in a field, and the table methods reuse it or open a
 * writable one on first use.
 */
package com.calladex.health.function.alarm.model;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class ComperSqlHelper extends ComperabstractSqlHelper {
    /**
     * Set by onCreate or by the first table method call, and shared by createQuestionChatTable,
     * createTable and dropTable.
     */
    private SQLiteDatabase database;

    public ComperSqlHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	database=	db;
         database.execSQL("CREATE TABLE if not exists tbchatList( _id INTEGER PRIMARY KEY AUTOINCREMENT,loginUser_id INTEGER,list_id INTEGER,message_id INTEGER,from_uid INTEGER,title TEXT,msgtype TEXT,is_member INTEGER,min_max TEXT,type TEXT,group_avatar TEXT,content TEXT,time INTEGER,from_uname TEXT,from_avatar TEXT,room_type TEXT,isread INTEGER,msgcounts INTEGER)");
         database.execSQL("CREATE TABLE  IF NOT EXISTS user( _id integer primary key autoincrement , uid text,uname text,sex text,userphone text,city text,face text,useremail text,province text,login interger,stage integer,token text,register interger,secrettoken text)");
         database.execSQL("CREATE TABLE  IF NOT EXISTS userlogin( _id integer primary key autoincrement, uid interger,uname text,password text)");
         database.execSQL("Create Table if not exists user_message(list_id integer,member_uid integer,new integer,message_num integer,ctime text,list_ctime text, from_uid integer, type integer, title text,member_num integer,min_max integer,mtime integer,content text,from_uname text,to_uname text,to_uid integer,from_face text,to_face text,last_message text, site_id integer, my_uid integer)");
         database.execSQL("CREATE TABLE if not exists tb_chat_detal(_id INTEGER PRIMARY KEY AUTOINCREMENT,list_id INTEGER,content TEXT, message_id INTEGER ,from_client_id INTEGER, from_uid INTEGER,from_uname TEXT,min_max INTEGER,msgtype TEXT,room_id INTEGER, time INTEGER, to_client_id TEXT, to_uid INTEGER,to_uname TEXT,type TEXT,degree INTEGER,longitude INTEGER,latitude INTEGER ,site_id INTEGER,my_uid INTEGER,fromFace TEXT,forNew TEXT)");
         database.execSQL("CREATE TABLE IF NOT EXISTS userstates( _id integer primary key autoincrement,uid text,  state text, oauth_token_secret text, oauth_token text)");
         // 历史记录的表
         database.execSQL("CREATE TABLE IF NOT EXISTS friendsserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS knowledgeserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS hospitalserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS jsoncache( _id integer primary key autoincrement,jsonurl TEXT,jsonobject TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS dates( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS blus( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS menstrualcycle( _id INTEGER PRIMARY KEY AUTOINCREMENT ,zyyname INTEGER ,zyydate TEXT ,zyyday TEXT ,zyytype TEXT ,zyycycle INTEGER )");
         database.execSQL("CREATE TABLE IF NOT EXISTS friendsserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS knowledgeserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS hospitalserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS jsoncache( _id integer primary key autoincrement,jsonurl TEXT,jsonobject TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS dates( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS blus( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS menstrualcycle( _id INTEGER PRIMARY KEY AUTOINCREMENT ,zyyname INTEGER ,zyydate TEXT ,zyyday TEXT ,zyytype TEXT ,zyycycle INTEGER )");
         database.execSQL("CREATE TABLE IF NOT EXISTS friendsserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS knowledgeserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         database.execSQL("CREATE TABLE IF NOT EXISTS hospitalserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
         // jsoncache was already created earlier in this method with only jsonurl and jsonobject,
         // so this definition with jsontype is skipped and the table has no jsontype column.
         database.execSQL("CREATE TABLE IF NOT EXISTS jsoncache( _id integer primary key autoincrement,jsonurl text, jsontype text, jsonobject text )");
         database.execSQL("CREATE TABLE IF NOT EXISTS dates( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS blus( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
         database.execSQL("CREATE TABLE IF NOT EXISTS menstrualcycle( _id INTEGER PRIMARY KEY AUTOINCREMENT ,zyyname INTEGER ,zyydate TEXT ,zyyday TEXT ,zyytype TEXT ,zyycycle INTEGER )");
         // An existing alarms table keeps its rows: the statements below run only when it is missing.
         if (DatabaseUtils.queryNumEntries(database, "sqlite_master", "type=? AND name=?", new String[]{"table", "alarms"}) > 0) return;
         // INTEGER PRIMARY KEY makes _id the rowid, so in this new empty table the two seeded rows
         // get ids 1 and 2.
         database.execSQL("CREATE TABLE alarms(_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, alert TEXT);");
         // 默认闹钟
         database.execSQL("INSERT INTO alarms(hour, minutes, daysofweek, alarmtime, enabled, vibrate, message, alert) VALUES "
                 + "(8, 30, 31, 0, 0, 1, '', '');");
         // Like the first seeded alarm, this one starts with enabled 0 and vibrate 1, and its
         // daysofweek value is stored exactly as written.
         database.execSQL("INSERT INTO alarms(hour, minutes, daysofweek, alarmtime, enabled, vibrate, message, alert) VALUES "
                 + "(9, 00, 96, 0, 0, 1, '', '');");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int paramInt1, int paramInt2) {
        db.execSQL("DROP TABLE IF EXISTS " + "comper_db");
        onCreate(db);
    }

    /** 创建一张问答聊天表 */
    public void createQuestionChatTable(String tableName) {
        // Opens a writable database when onCreate has not stored one in this instance.
        if (database == null) {
            database = getWritableDatabase();
        }
        database.execSQL("CREATE TABLE if not exists " + tableName
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "messageId INTEGER,"
                + "listId INTEGER ,"
                + "uid INTEGER,"
                + " content TEXT,"
                + "type TEXT,"
                + "imageUrl TEXT,"
                + "images TEXT,"
                + "time TEXT, "
                + "voiceUrl TEXT, "
                + "voiceLength INTEGER)");
    }
    
    /**
     * 创建聊天详情表
     * 
     */
    public void createTable(String tableName) {
    	// Builds the chat detail layout in one string; the extra spaces between pieces do not
    	// affect SQLite, and a table that already has this name keeps its current columns.
    	if (database == null)
            database = getWritableDatabase();
        String CreateTabeleChatDetaial = "CREATE TABLE IF NOT EXISTS "
                + tableName
                + "(" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "loginUser_id INTEGER,"+
                "message_id INTEGER,"+
                "list_id INTEGER,"+
                "from_uid INTEGER,msgtype TEXT,"+
                "type TEXT," +
                " content TEXT,"+
                "time INTEGER,"+
                "from_avatar TEXT,"+
                "card_uid INTEGER,"+
                "card_avatar TEXT,"+
                " card_uname TEXT,"+
                "card_intro TEXT," +
                "image_url TEXT," +
                "   "+
                "poi_image TEXT,"+
                "poi_name TEXT," +
                "poi_lat TEXT," +
                "poi_lng TEXT,"+
                "voice_url TEXT,"+
                "length INTEGER ,"+
                "issent INTEGER,"+
                "from_uname TEXT,"+
                "room_type TEXT," +
                "min_max TEXT," +
                "isread INTEGER" +
                ")";
        database.execSQL(CreateTabeleChatDetaial);   
    }
    
    /**
     * Removes the named table with all its rows; a missing table is not an error because of IF
     * EXISTS, and the name, like in the create methods, goes into the SQL unquoted.
     */
    public void dropTable(String tableName) {
        if (database == null)
            database = getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
}
