/*
 * Exposes the app's SQLite tables through a content provider: each request URI is matched against
 * a fixed list of paths to pick one table, and delete, insert, query and update run against the
 * database obtained from ComperSqlHelper, which onCreate builds. The matcher is filled once in the
 * static block, so a path a caller uses must be registered there and also have a case in the
 * switch of the method called. Delete and update always notify observers of the URI, insert only
 * when a row was added, and query registers its cursor for the same URI so it hears those changes.
 * Only the alarms paths carry a row id in the URI; every other table is filtered purely by the
 * caller's selection.
 */
package com.calladex.health.function.alarm.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.calladex.health.lib.utils.LogUtil;

public class ComperProvider extends ContentProvider {
	/**
	 * Reassigned from the helper at the start of each operation and shared by all calls on this
	 * provider instance.
	 */
	private SQLiteDatabase database;
	private ComperSqlHelper sqlHelper;
    /**
     * Returns NO_MATCH for any URI not registered below, which falls to each switch's default
     * branch.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    
     public static final String AUTOHORITY = "com.calladex.health.db.comperProvider";
     public static final Uri JSONCACHE_URI=Uri.parse("content://" + AUTOHORITY + "/jsoncache");
     public static final Uri  User_uri =Uri.parse("content://" + AUTOHORITY+ "/user");
     public static final Uri  USERSTATE_URI =Uri.parse("content://" + AUTOHORITY+ "/userstates");
     /**
      * Same path as User_uri, so both resolve to the USERS code.
      */
     public static final Uri TABLE_USER_URI = Uri.parse("content://" + AUTOHORITY+ "/user");
     public static final Uri TABLE_CHATLIST=Uri.parse("content://" + AUTOHORITY+ "/tbchatList");
     public static Uri BLU_uri =Uri.parse("content://" + AUTOHORITY+ "/blus");
     public static Uri BLU_DATE_uri =Uri.parse("content://" + AUTOHORITY+ "/menstrualcycle");
	 /**
	  * Match codes returned by MATCHER; they only need to be distinct from each other and from
	  * NO_MATCH.
	  */
	 private static final int  USERTABLOGIN= 0;
	 private static final int  USERSTATE= 1;
     private static final int  KNOWLEDGESERACH= 2;
     private static final int  JSON_CACHE= 3;
     private static final int  ALARMS= 4;
     private static final int  ALARMS_ID= 5;
     private static final int  HOSPITAL= 6;
     private static final int  FRIENDSEARCH= 7;
     private static final int  CHATLIST= 8;
     private static final int  USERS= 9;
     private static final int  YJMAC= 11;
     private static final int  MENSTRYAL= 12;
     private static final String TAG="ComperProvider";
    
     static {				
        MATCHER.addURI(AUTOHORITY, "blus", YJMAC);
        MATCHER.addURI(AUTOHORITY, "menstrualcycle", MENSTRYAL);
        MATCHER.addURI(AUTOHORITY, "user", USERS);
        MATCHER.addURI(AUTOHORITY, "userlogin", USERTABLOGIN);
        MATCHER.addURI(AUTOHORITY, "userstates", USERSTATE);
        MATCHER.addURI(AUTOHORITY, "knowledgeserach", KNOWLEDGESERACH);
        MATCHER.addURI(AUTOHORITY, "hospitalserach", HOSPITAL);
        MATCHER.addURI(AUTOHORITY, "jsoncache", JSON_CACHE);
        MATCHER.addURI(AUTOHORITY, "alarms", ALARMS);
        MATCHER.addURI(AUTOHORITY, "friendsserach", FRIENDSEARCH);
        // The # wildcard matches only a numeric segment, so alarms/7 gives ALARMS_ID while
        // alarms/abc gives NO_MATCH.
        MATCHER.addURI(AUTOHORITY, "alarms/#", ALARMS_ID);
        MATCHER.addURI(AUTOHORITY, "tbchatList", CHATLIST);
    }
     
     
    @Override
    public int delete(Uri uri, String selection, String[] args) {
	database=sqlHelper.getWritableDatabase();
	int rid=0;
		switch (MATCHER.match(uri)) {
        case USERSTATE:
	        rid=database.delete("userstates", selection, args);
	        break;
		 case KNOWLEDGESERACH:
			  rid=database.delete("knowledgeserach", selection, args);
		        break;
		 case JSON_CACHE:
				  rid=database.delete("jsoncache", selection, args);
			        break;
        case ALARMS:
          rid=database.delete("alarms", selection, args);
          break;
        case HOSPITAL:
            rid=database.delete("hospitalserach", selection, args);
          break;
        case FRIENDSEARCH:
            rid=database.delete("friendsserach", selection, args);
          break;
        case CHATLIST:
            rid=database.delete("tbchatList", selection, args);
          break;
        case USERS:
            rid=database.delete("user", selection, args);
          break;
        case YJMAC:
            rid=database.delete("blus", selection, args);
          break;
        case MENSTRYAL:
            rid=database.delete("menstrualcycle", selection, args);
          break;
        case ALARMS_ID:
            // For alarms/7, getPathSegments() is [alarms, 7], so index 1 holds the id; the matcher
            // already required digits, though a number beyond the long range would still make
            // parseLong throw NumberFormatException.
            String segment = uri.getPathSegments().get(1);
            long id = Long.parseLong(segment);
            // The id is joined to any caller selection by AND, so selection enabled=1 with id 7
            // becomes _id=7 AND (enabled=1); the parentheses keep an OR inside the caller's clause
            // from widening the match.
            if (TextUtils.isEmpty(selection)) {
                selection = "_id=" + id;
            } else {
                selection = "_id=" + id + " AND (" + selection + ")";
            }
            rid = database.delete("alarms", selection, args);
            break;
        default:
            break;
           }
		getContext().getContentResolver().notifyChange(uri, null);
		return rid;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        switch (match) {
        	 // Get all alarms
            case ALARMS:
                return "vnd.android.cursor.dir/alarms";
            // Get a particular alarm
            case ALARMS_ID:
                return "vnd.android.cursor.item/alarms";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
	database=sqlHelper.getWritableDatabase();
	long id=0;
	LogUtil.d(TAG, "MATCHER.match( uri)="+MATCHER.match( uri));
	switch (MATCHER.match( uri)) {
        case USERSTATE:
    	    id=database.insert("userstates", null, values);
	        break;
        case KNOWLEDGESERACH:
    	    id=database.insert("knowledgeserach", null, values);
	        break;
        case JSON_CACHE:
    	    id=database.insert("jsoncache", null, values);
	        break;
        case ALARMS:
            // The nullColumnHack "message" lets an empty ContentValues still add an alarms row
            // with message NULL; the other tables pass null, so an empty insert there fails and
            // returns -1.
            id=database.insert("alarms", "message", values);
            break;
        case HOSPITAL:
          id=database.insert("hospitalserach", null, values);
            break;
        case FRIENDSEARCH:
          id=database.insert("friendsserach", null, values);
            break;
        case CHATLIST:
          id=database.insert("tbchatList", null, values);
            break;
        case USERS:
          id=database.insert("user", null, values);
            break;
        case YJMAC:
          id=database.insert("blus", null, values);
            break;
        case MENSTRYAL:
          id=database.insert("menstrualcycle", null, values);
            break;
	default:
	    id=0;
	}
	Uri objUri=null;
		// SQLiteDatabase.insert returns -1 on failure and unmatched URIs leave 0, so both cases
		// return null and send no notification.
		if (id>0) {//如果添加数据成功
			objUri=ContentUris.withAppendedId(uri, id);
			LogUtil.d(TAG, "add id ="+id+"newUrl="+objUri);
			// Notification goes to the row URI, so an observer of the table URI sees it only if it
			// registered for descendants.
			getContext().getContentResolver().notifyChange(objUri, null);
		}
		return objUri;
    }

    @Override
    public boolean onCreate() {
	sqlHelper=new ComperSqlHelper(getContext());
	return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
	SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
	database=sqlHelper.getWritableDatabase();
	int what=MATCHER.match(uri);
	  switch (what) {
          case USERSTATE:
              qb.setTables("userstates");
              break;
          case KNOWLEDGESERACH:
              qb.setTables("knowledgeserach");
              break;
          case JSON_CACHE:
              qb.setTables("jsoncache");
              break;
          case ALARMS:
              qb.setTables("alarms");
              break;
            case ALARMS_ID:
                qb.setTables("alarms");
                // The builder ANDs this appended clause with the caller's selection, so alarms/7
                // with selection enabled=1 filters on both; the id is re-rendered through
                // parseLong so only a plain number reaches the SQL.
                qb.appendWhere("_id=");
                qb.appendWhere(String.valueOf(Long.parseLong(uri.getPathSegments().get(1))));
              break;
            case HOSPITAL:
              qb.setTables("hospitalserach");
              break;
            case FRIENDSEARCH:
              qb.setTables("friendsserach");
              break;
            case CHATLIST:
              qb.setTables("tbchatList");
                break;
            case USERS:
              qb.setTables("user");
                break;
            case YJMAC:
              qb.setTables("blus");
                break;
            case MENSTRYAL:
              qb.setTables("menstrualcycle");
                break;
            default:
              return null;
	  }
	  LogUtil.d(TAG, "uri="+uri+",what="+what);
	  if (what==UriMatcher.NO_MATCH) {//找不到相关表
	      return null;
		}
	  database=sqlHelper.getWritableDatabase();
	  Cursor cursor=qb.query(database, projection, selection, args, null, null, sortOrder);
	  if (cursor!=null) {
	      // Binding the cursor to the request URI lets the notifyChange calls in delete, insert
	      // and update reach it.
	      cursor.setNotificationUri(getContext().getContentResolver(), uri);
	  }
	  return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
	 int rid=0;
         database=sqlHelper.getWritableDatabase();
          switch (MATCHER.match(uri)) {
          case USERSTATE:
              rid = database.update("userstates", values, selection, selectionArgs);
              break;
          case KNOWLEDGESERACH:
              rid = database.update("knowledgeserach", values, selection, selectionArgs);
              break;
          case JSON_CACHE:
              rid = database.update("jsoncache", values, selection, selectionArgs);
              break;
          case HOSPITAL:
              rid = database.update("hospitalserach", values, selection, selectionArgs);
              break;
              
          case FRIENDSEARCH:
              rid = database.update("friendsserach", values, selection, selectionArgs);
              break;
          case CHATLIST:
              rid = database.update("tbchatList", values, selection, selectionArgs);
              break;
          case USERS:
              rid = database.update("user", values, selection, selectionArgs);
              break;
          case YJMAC:
              rid = database.update("blus", values, selection, selectionArgs);
              break;
          case MENSTRYAL:
              rid = database.update("menstrualcycle", values, selection, selectionArgs);
              break;
          case ALARMS_ID:
              // On this path the id alone forms the where clause, so selection and selectionArgs
              // are not applied.
              String segment = uri.getPathSegments().get(1);
              long id = Long.parseLong(segment);
              rid = database.update("alarms", values, "_id=" + id, null);
              break;
          }
          LogUtil.d(TAG, "update,rid="+rid);
          getContext().getContentResolver().notifyChange(uri, null);
          return rid;
    }

}
