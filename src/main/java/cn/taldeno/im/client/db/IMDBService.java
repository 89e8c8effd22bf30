/*
 * Keeps a local SQLite store of chat messages, cached contact and group rows, and a last-sync time
 * per account. The constructor wraps the "im" database in a DataBaseService with four tables and
 * four message indexes, then moves messages at status 11 to status 12. Writes go through
 * dbService.execute, or through a raw transaction on the writable database for batches; reads pass
 * an anonymous DBQuery that turns the cursor into a DTO, a list or a count. Many message writes
 * end in boradcastToOut so listeners can refresh, and the contact-history methods combine several
 * of these queries into one list of conversations.
 */
package cn.taldeno.im.client.db;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.util.TextUtil;
import cn.taldeno.core.util.db.DataBaseOpenHelper;
import cn.taldeno.core.util.db.DataBaseService;
import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.dto.GroupinfoDto;
import cn.taldeno.im.client.dto.IMContactHistoryModel;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.im.client.dto.UserDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IMDBService {

	/**
	 * Every query and write in this class goes through this wrapper or its open helper.
	 */
	protected DataBaseService dbService;
	/**
	 * Used only to send the change broadcast in boradcastToOut.
	 */
	private Context context;
	/**
	 * Created lazily by getDBService; the constructor is public as well, so other instances can
	 * exist beside this one.
	 */
	private static IMDBService instance;

	/**
	 * The listener supplies the schema and index statements at version 1, and its upgrade hook
	 * does nothing.
	 */
	public IMDBService(Context context) {
		super();
		this.context = context;
		dbService = new DataBaseService(context, "im", 1,
				new DataBaseOpenHelper.DataBaseOpenListener() {
					@Override
					public void onVersionUpgrade(SQLiteDatabase db,
							int oldVersion, int newVersion) {
					}

					@Override
					public String[] getIndexSql() {
						// These indexes cover the columns the message queries filter or sort on:
						// sender, recipient, time (descending, to match newest-first paging) and
						// group.
						String[] indexsqlArray = new String[] {
								"CREATE INDEX [IDX_MESSAGE_FROMUSER] ON [message]([fromuser]  ASC)",
								"CREATE INDEX [IDX_MESSAGE_TOUSER] ON [message]([touser]  ASC)",
								"CREATE INDEX [IDX_MESSAGE_STARTTIME] ON [message]([starttime]  DESC)",
								"CREATE INDEX [IDX_MESSAGE_GROUP] ON [message]([groupid]  DESC)" };
						return indexsqlArray;
					}

					@Override
					public String[] getCreateSql() {
						// message holds one-to-one rows (groupid null) and group rows (groupid
						// set) together; userinfo and groupinfo cache contacts per referid;
						// syncrecord keeps a sync time looked up by its openid column, which holds
						// the account's referid.
						String[] createSql = new String[] {
								"CREATE TABLE IF NOT EXISTS message (id integer primary key autoincrement,starttime long,"
										+ "fromuser varchar(100), touser varchar(100),message text,"
										+ " status int,type int,"
										+ "subject TEXT,groupid TEXT)",
								"CREATE TABLE IF NOT EXISTS userinfo (id integer primary key autoincrement,openid long,"
										+ "remarkname varchar(100),username varchar(100), face varchar(100),py text,desc varchar(100),"
										+ "position varchar(100), type int,referid long)",
								"CREATE TABLE IF NOT EXISTS groupinfo (id integer primary key autoincrement,groupid long,"
										+ "groupname varchar(100), face varchar(100),py text,groupdesc varchar(100),"
										+ "type int,referid long)",
								"CREATE TABLE IF NOT EXISTS syncrecord (id integer primary key autoincrement,synctime long,"
										+ "openid long)" };
						return createSql;
					}
				});
		// This runs on every construction, so a message left at status 11 by an earlier run reads
		// as 12 before any caller queries the table.
		updateSendMessageStatusFail();
	}

	/**
	 * Seeds three built-in contact rows (openid 1, 2 and 3) for the account, but only when no
	 * openid 1 row exists for that referid; the check looks only at openid 1. Any exception,
	 * including one from the lookup, is logged through CorePreferences and swallowed.
	 */
	public void initSysUsers(long referid) {
		try {
			UserDto t = getUserByOpenid(1, referid);
			if (t == null) {
				// 如果新用户不存在，创建新的用户
				DataBaseOpenHelper dbo = dbService.getDbOpenHelper();
				SQLiteDatabase db = dbo.getWritableDatabase();
				// endTransaction in the finally block rolls back unless setTransactionSuccessful
				// was reached, so either all three rows are stored or none.
				db.beginTransaction();
				try {
				db.execSQL("insert into userinfo(openid,remarkname, username,"
						+ "face,py,desc,position,type,referid)"
						+ "values(1,'待处理事项','rick:sys:newuser','','','','',2,"+referid+")");
				db.execSQL("insert into userinfo(openid,remarkname, username,"
						+ "face,py,desc,position,type,referid)"
						+ "values(2,'申请应答','rick:sys:agreeuser','','','','',2,"+referid+")");
				db.execSQL("insert into userinfo(openid,remarkname, username,"
						+ "face,py,desc,position,type,referid)"
						+ "values(3,'房呀小编','rick:admin:editor','','','','',1,"+referid+")");
				db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				// The broadcast is sent only when rows were actually seeded.
				boradcastToOut();
			}
		} catch (Exception e) {
			CorePreferences.ERROR("", e);
		}
	}

	/**
	 * Creates the shared instance on the first call; later calls ignore their context argument and
	 * return the instance built with the first one.
	 */
	public static IMDBService getDBService(Context context) {
		if (instance == null) {
			instance = new IMDBService(context);
		}
		return instance;
	}

	/**
	 * Always inserts; nothing here checks for an existing openid/type/referid row. Use
	 * getUserByOpenid(openid, type, referid) and updateUser when a row may already exist.
	 */
	public void saveUser(UserDto userDto, long referid) {
		dbService
				.execute("insert into userinfo(openid,remarkname, username,"
						+ "face,py,desc,position,type,referid)"
						+ "values(?,?,?,?,?,?,?,?,?)",
						new Object[] { userDto.getOpenid(),
								userDto.getRemarkname(),
								userDto.getUsername(), userDto.getFace(),
								userDto.getPy(), userDto.getDesc(),
								userDto.getPosition(), userDto.getType(),
								referid });
	}

	/**
	 * Rows are matched by openid, type and referid, which are written into the WHERE text, while
	 * the six editable fields are bound; the match keys themselves are never changed.
	 */
	public void updateUser(UserDto userDto, long referid) {
		String sql = "update userinfo set remarkname =?,"
				+ "username=?,face=?,py=?,desc=?,position=? where openid = "
				+ (userDto.getOpenid()) + " and type= "+userDto.getType()+" and referid="+referid;
		dbService
				.execute(sql,
						new Object[] { userDto.getRemarkname(),
								userDto.getUsername(), userDto.getFace(),
								userDto.getPy(), userDto.getDesc(),
								userDto.getPosition() });
	}

	/**
	 * Removes every row matching the triple, so repeated inserts of the same user all go at once.
	 */
	public void deleteUser(UserDto userDto, long referid) {
		dbService
				.execute("delete from  userinfo where openid  =  ? and type = ? and referid = ?",
						new Object[] { userDto.getOpenid(),
								userDto.getType(),referid });
	}

	/**
	 * When several rows share the openid within the account, "order by type limit 1" returns the
	 * one with the smallest type, e.g. rows of type 2 and 11 yield the type 2 row; returns null
	 * when none exists.
	 */
	public UserDto getUserByOpenid(final long openid, final long referid) {
		return (UserDto) dbService
				.query("select * from userinfo where openid = ? and referid = ? order by type limit 1",
						new String[] { openid + "", referid+"" },
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								UserDto userDto = null;
								// The loop breaks after the first row, so it acts as an if on
								// moveToNext.
								while (cursor.moveToNext()) {
									userDto = new UserDto();
									userDto.readFromCursor(cursor);
									break;
								}
								return userDto;
							}
						});
	}

	/**
	 * Exact match on openid, type and referid; returns the first row or null.
	 */
	public UserDto getUserByOpenid(long openid, final int type, long referid) {
		return (UserDto) dbService
				.query("select * from userinfo where openid = ? and type = ? and referid = ?",
						new String[] { openid + "", type + "", referid+"" },
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								UserDto userDto = null;
								while (cursor.moveToNext()) {
									userDto = new UserDto();
									userDto.readFromCursor(cursor);
									break;
								}
								return userDto;
							}
						});
	}

	/**
	 * A type of zero or less drops the type filter and returns every contact of the account; type
	 * 1 with referid 5 gives "where referid = 5 and type=1". The cast relies on the callback
	 * returning a LinkedList.
	 */
	public List<UserDto> queryUser(int type, long referid) {
		return (LinkedList<UserDto>) dbService
				.query("select * from userinfo where referid = "+referid+" "
						+ (type > 0 ? "and type=" + type : ""), new String[] {},
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<UserDto> dtos = new LinkedList<UserDto>();
								while (cursor.moveToNext()) {
									UserDto dto = new UserDto();
									dto.readFromCursor(cursor);
									dtos.add(dto);
								}
								return dtos;
							}
						});
	}

	/**
	 * Plain insert like saveUser; groups are matched on groupid and referid elsewhere.
	 */
	public void saveGroup(GroupinfoDto groupDto, long referid) {
		dbService
				.execute("insert into groupinfo(groupid,groupname,face,py,groupdesc,type,referid)"
						+ "values(?,?,?,?,?,?,?)",
						new Object[] { groupDto.getGroupid(),
								groupDto.getGroupname(), groupDto.getFace(),
								groupDto.getPy(), groupDto.getGroupdesc(),
								groupDto.getType(),referid });
	}

	/**
	 * Removes only the group row; its messages remain until removeMessageOfGroup is called.
	 */
	public void deleteGroup(GroupinfoDto groupDto, long referid) {
		dbService.execute(
				"delete from  groupinfo where groupid  =  ? and referid = ?",
				new Object[] { groupDto.getGroupid(),referid });
	}

	/**
	 * Unlike updateUser, type is among the updated columns here rather than part of the match;
	 * only groupid and referid select the row.
	 */
	public void updateGroup(GroupinfoDto groupDto, long referid) {
		String sql = "update groupinfo set groupname =?,"
				+ "face=?,py=?,groupdesc=?,type=? where groupid ="
				+ (groupDto.getGroupid())+" and referid="+referid;
		dbService.execute(sql,
				new Object[] { groupDto.getGroupname(), groupDto.getFace(),
						groupDto.getPy(), groupDto.getGroupdesc(),
						groupDto.getType() });
	}

	/**
	 * Returns the first group row for the id within the account, or null.
	 */
	public GroupinfoDto getGroupinfoDtoById(long groupid, long referid) {
		return (GroupinfoDto) dbService
				.query("select * from groupinfo where groupid = ?  and referid= ?",
						new String[] { groupid + "" , referid + ""}, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								GroupinfoDto groupinfoDto = null;
								while (cursor.moveToNext()) {
									groupinfoDto = new GroupinfoDto();
									groupinfoDto.readFromCursor(cursor);
									break;
								}
								return groupinfoDto;
							}
						});
	}

	/**
	 * No ORDER BY is given, so groups come back in whatever order SQLite returns them.
	 */
	public List<GroupinfoDto> queryGroup(long referid) {
		return (LinkedList<GroupinfoDto>) dbService
				.query("select * from groupinfo where referid ="+referid, new String[] {},
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<GroupinfoDto> dtos = new LinkedList<GroupinfoDto>();
								while (cursor.moveToNext()) {
									GroupinfoDto dto = new GroupinfoDto();
									dto.readFromCursor(cursor);
									dtos.add(dto);
								}
								return dtos;
							}
						});
	}

	/**
	 * Returns 0 when the account has no syncrecord row; the callback's long is boxed and unboxed
	 * through the Long cast.
	 */
	public long getLastSynctime(long referid) {
		return (Long) dbService.query("select synctime from syncrecord where openid = "+referid,
				new String[] {}, new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						long time = 0;
						while (cursor.moveToNext()) {
							time = cursor.getLong(0);
							break;
						}
						return time;
					}
				});
	}

	/**
	 * isUpdate must match whether a row exists: the update path changes nothing when there is no
	 * row, and the insert path adds a further row when one is already there.
	 */
	public void updateLastSynctime(long time, boolean isUpdate, long referid) {
		if (isUpdate) {
			String sql = "update syncrecord set synctime = " + time+" where openid = "+referid;
			dbService.execute(sql, new Object[] {});
		} else {
			dbService.execute("insert into syncrecord(synctime,openid) values(?,?)", new Object[] { time, referid });
		}
	}

	/**
	 * Pages backwards through a one-to-one conversation: rows in either direction between the two
	 * users, newest first, limited to rows strictly older than starttime when it is above 0,
	 * skipping firstResult rows and taking maxResult. Example: starttime 0, firstResult 0,
	 * maxResult 20 returns the 20 latest messages.
	 */
	public LinkedList<MessageDto> getMessageDtos(final String you,
			final String me, final long starttime, int firstResult,
			int maxResult) {
		LinkedList<MessageDto> ls = (LinkedList<MessageDto>) dbService
				.query("select * from message where groupid is null and  ((fromuser= ? "
						+ "and  touser =? ) or ( fromuser= ? and  touser =? ))"
						+ (starttime > 0 ? " and starttime<" + starttime : "")
						+ " order by  starttime  desc limit ?,?",
						new String[] { you, me, me, you,
								String.valueOf(firstResult),
								String.valueOf(maxResult) },
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<MessageDto> MessageDtos = new LinkedList<MessageDto>();
								while (cursor.moveToNext()) {
									MessageDto messageDto = new MessageDto();
									messageDto.readFromCursor(cursor);
									MessageDtos.add(messageDto);
								}
								return MessageDtos;
							}
						});
		// The reversal happens after LIMIT, so it only reorders the chosen page into oldest-first
		// order and does not change which rows were picked.
		Collections.reverse(ls);
		return ls;
	}

	/**
	 * Same paging and reversal as the one-to-one variant, but filtered only by groupid, so every
	 * sender in the group is included.
	 */
	public LinkedList<MessageDto> getMessageDtos(final String groupid,
			final long starttime, int firstResult, int maxResult) {
		LinkedList<MessageDto> ls = (LinkedList<MessageDto>) dbService
				.query("select * from message where  groupid = ?"
						+ (starttime > 0 ? " and starttime<" + starttime : "")
						+ " order by  starttime  desc limit ?,?",
						new String[] { groupid, String.valueOf(firstResult),
								String.valueOf(maxResult) }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<MessageDto> MessageDtos = new LinkedList<MessageDto>();
								while (cursor.moveToNext()) {
									MessageDto messageDto = new MessageDto();
									messageDto.readFromCursor(cursor);
									MessageDtos.add(messageDto);
								}
								return MessageDtos;
							}
						});
		Collections.reverse(ls);
		return ls;
	}

	/**
	 * Returns every message in the conversation newer than starttime, already oldest first, with
	 * no limit and no reversal; starttime is always applied, so 0 returns all rows with a positive
	 * time.
	 */
	public LinkedList<MessageDto> getMessageDtosAdds(final String you,
			final String me, final long starttime) {
		LinkedList<MessageDto> ls = (LinkedList<MessageDto>) dbService
				.query("select * from message where groupid is null and  ((fromuser= ? "
						+ "and  touser =? ) or ( fromuser= ? and  touser =? ))"
						+ " and starttime>" + starttime
						+ " order by  starttime  asc ", new String[] { you, me,
								me, you }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<MessageDto> MessageDtos = new LinkedList<MessageDto>();
								while (cursor.moveToNext()) {
									MessageDto messageDto = new MessageDto();
									messageDto.readFromCursor(cursor);
									MessageDtos.add(messageDto);
								}
								return MessageDtos;
							}
						});
		return ls;
	}

	/**
	 * Group counterpart of the previous method: every group row newer than starttime, ascending.
	 */
	public LinkedList<MessageDto> getMessageDtosAdds(final String groupid,
			final long starttime) {
		LinkedList<MessageDto> ls = (LinkedList<MessageDto>) dbService
				.query("select * from message where  groupid = ?"
						+ " and starttime>" + starttime
						+ " order by  starttime  asc ", new String[] { groupid },
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<MessageDto> MessageDtos = new LinkedList<MessageDto>();
								while (cursor.moveToNext()) {
									MessageDto messageDto = new MessageDto();
									messageDto.readFromCursor(cursor);
									MessageDtos.add(messageDto);
								}
								return MessageDtos;
							}
						});
		return ls;
	}

	/**
	 * Distinct recipients of one-to-one messages sent by me.
	 */
	private List<String> getContactHistoryFrom(String me) {
		return (List<String>) dbService
				.query("select DISTINCT(touser) from message where  fromuser= ? and groupid is null",
						new String[] { me }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<String> contacters = new LinkedList<String>();
								while (cursor.moveToNext()) {
									contacters.add(cursor.getString(0));
								}
								return contacters;
							}
						});
	}

	/**
	 * Distinct senders of one-to-one messages received by me.
	 */
	private List<String> getContactHistoryTo(String me) {
		return (List<String>) dbService
				.query("select DISTINCT(fromuser) from message where  touser= ? and groupid is null",
						new String[] { me }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<String> contacters = new LinkedList<String>();
								while (cursor.moveToNext()) {
									contacters.add(cursor.getString(0));
								}
								return contacters;
							}
						});
	}

	/**
	 * Distinct group ids of group messages whose touser is me.
	 */
	public List<String> getContactHistoryGroupTo(String me) {
		return (List<String>) dbService
				.query("select DISTINCT(groupid) from message where  touser= ? and groupid is not null",
						new String[] { me }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<String> contacters = new LinkedList<String>();
								while (cursor.moveToNext()) {
									contacters.add(cursor.getString(0));
								}
								return contacters;
							}
						});
	}

	/**
	 * Distinct group ids of group messages sent by me.
	 */
	public List<String> getContactHistoryGroupFrom(String me) {
		return (List<String>) dbService
				.query("select DISTINCT(groupid) from message where  fromuser= ? and groupid is not null",
						new String[] { me }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								LinkedList<String> contacters = new LinkedList<String>();
								while (cursor.moveToNext()) {
									contacters.add(cursor.getString(0));
								}
								return contacters;
							}
						});
	}

	/**
	 * Builds conversation entries for system contacts: first the openid 1 user seeded by
	 * initSysUsers, then every type 1 user of the account, each with its latest message and unread
	 * count; contacts with no messages are skipped. me must be a numeric string because it is
	 * parsed as the referid, and an openid 1 row must exist, since userDto is used without a null
	 * check.
	 */
	public List<IMContactHistoryModel> getContatHistorySys(String me) {
		List<IMContactHistoryModel> hisotryContact = new ArrayList<IMContactHistoryModel>();
		
		UserDto userDto = getUserByOpenid(1L, Long.valueOf(me));
		MessageDto lastMessage = getLastMessageDtoBoth(
				userDto.getOpenid() + "", me);
		int unread = getUnreadMessageCountByFromUser(userDto.getOpenid() + "",
				me);
		if (lastMessage != null) {
			hisotryContact.add(new IMContactHistoryModel(lastMessage, unread,
					false, userDto, null));
		}
		List<UserDto> userDtos = queryUser(1,
				Long.valueOf(me));
		for (UserDto u : userDtos) {
			lastMessage = getLastMessageDtoBoth(u.getOpenid() + "", me);
			unread = getUnreadMessageCountByFromUser(u.getOpenid() + "", me);
			if (lastMessage != null) {
				hisotryContact.add(new IMContactHistoryModel(lastMessage,
						unread, false, u, null));
			}
		}
		return hisotryContact;
	}

	/**
	 * Merges one-to-one partners from both directions without duplicates and keeps only those
	 * whose userinfo row has type 11; partners with no row are dropped. Groups are merged the same
	 * way and kept only when a groupinfo row exists. Each entry carries its latest message and
	 * unread count, and the list is not sorted by time.
	 */
	public List<IMContactHistoryModel> getContactHistory(String me) {
		List<IMContactHistoryModel> hisotryContact = new ArrayList<IMContactHistoryModel>();
		List<String> froms = getContactHistoryTo(me);
		List<String> tos = getContactHistoryFrom(me);
		List<String> temp = new ArrayList<String>();
		temp.addAll(froms);
		// Received-from ids come first, then sent-to ids not already present, e.g. froms [5, 7]
		// and tos [7, 9] give [5, 7, 9].
		for (String t : tos) {
			if (!froms.contains(t)) {
				temp.add(t);
			}
		}
		for (String s : temp) {
			MessageDto lastMessage = getLastMessageDtoBoth(s, me);
			int unread = getUnreadMessageCountByFromUser(s, me);
			// Partner ids and me must be numeric strings; Long.parseLong throws
			// NumberFormatException otherwise, and nothing here catches it.
			UserDto userDto = getUserByOpenid(Long.parseLong(s),
					Long.parseLong(me));
			if (userDto != null && (userDto.getType() == 11)) {
				hisotryContact.add(new IMContactHistoryModel(lastMessage,
						unread, false, userDto, null));
			}
		}

		List<String> fromgroups = getContactHistoryGroupTo(me);
		List<String> togroups = getContactHistoryGroupFrom(me);
		List<String> temp2 = new ArrayList<String>();
		temp2.addAll(fromgroups);
		for (String t : togroups) {
			if (!fromgroups.contains(t)) {
				temp2.add(t);
			}
		}
		for (String s : temp2) {
			MessageDto lastMessage = getLastMessageDtoOfGroup(s);
			// The group count includes every status 0 row of the group, not only rows addressed to
			// me.
			int unread = getUnreadMessageCountByGroup(s);
			// The group id text is parsed with Integer.parseInt, so an id that is not numeric or
			// does not fit in an int throws here.
			GroupinfoDto groupInfo = getGroupinfoDtoById(
					Integer.parseInt(s), Long.parseLong(me));
			if (groupInfo != null) {
				hisotryContact.add(new IMContactHistoryModel(lastMessage,
						unread, true, null, groupInfo));
			}
		}
		return hisotryContact;
	}
	
	/**
	 * Sets status 1 on every status 0 message from user 2, in any conversation, and sends no
	 * broadcast.
	 */
	public void setMessageReadedOfSyncUser() {
		String sql = "update message set status = 1 where fromuser = 2 and status = 0";
		dbService.execute(sql, new Object[] {});
	}
	
	public void setMessageReaded(String you, String me) {
		String sql = "update message set status = 1 where groupid is null and  fromuser= ? and  touser =? and status =0";
		dbService.execute(sql, new String[] { you,me });
		boradcastToOut();
	}

	/**
	 * Marks every status 0 row of the group as 1, whoever it was addressed to.
	 */
	public void setMessageReaded(String groupid) {
		String sql = "update message set status = 1 where groupid =? and status =0";
		dbService.execute(sql, new String[] { groupid });
		boradcastToOut();
	}

	/**
	 * Updates the single row with the DTO's id and sends no broadcast, so listeners are not
	 * notified.
	 */
	public void updateSendMessageStatus(MessageDto dto, int status) {
		String sql = "update message set status = " + status + " where id ="+ dto.getId();
		dbService.execute(sql, new Object[] {});
	}

	// Messages still marked as sending are switched to the failed status
	public void updateSendMessageStatusFail() {
		String sql = "update message set status = 12 where status =11";
		dbService.execute(sql, new Object[] {});
	}

	/**
	 * The whole batch is inserted inside one transaction, so a failure part-way rolls back every
	 * row; text fields pass through TextUtil.getUTF8 as in the single inserts. Only SQLException
	 * is caught and printed, and in that case the broadcast is skipped; an empty list commits
	 * nothing but still broadcasts.
	 */
	public void saveMessageDtos(final LinkedList<MessageDto> datas) {
		try {
			DataBaseOpenHelper dbo = dbService.getDbOpenHelper();
			SQLiteDatabase db = dbo.getWritableDatabase();
			
			db.beginTransaction();
			try {
			for (MessageDto messageDto : datas) {
				db.execSQL("insert into message(starttime,fromuser, touser,message,"
						+ " status,type, subject,groupid)values(?,?,?,?,?,?,?,?)",
						new Object[] { messageDto.getStarttime(),
						TextUtil.getUTF8(messageDto.getFromuser()),
						TextUtil.getUTF8( messageDto.getTouser()),
						TextUtil.getUTF8( messageDto.getMessage()),
						messageDto.getStatus(), messageDto.getType(),
						TextUtil.getUTF8( messageDto.getSubject()),
						messageDto.getGroupid() });
			}
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			boradcastToOut();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single insert followed by a broadcast; it returns no id (see saveMessageDtoWithId).
	 */
	public void saveMessageDto(MessageDto messageDto) {
		dbService
				.execute("insert into message(starttime,fromuser, touser,message,"
						+ " status,type,subject,groupid)values(?,?,?,?,?,?,?,?)",
						new Object[] { messageDto.getStarttime(),
								TextUtil.getUTF8(messageDto.getFromuser()),
								TextUtil.getUTF8( messageDto.getTouser()),
								TextUtil.getUTF8( messageDto.getMessage()),
								messageDto.getStatus(), messageDto.getType(),
								TextUtil.getUTF8( messageDto.getSubject()),
								messageDto.getGroupid() });
		boradcastToOut();
	}

	/**
	 * Inserts the row, then finds its id by sender, recipient and starttime, returning the first
	 * match or -1 when none is found. If other rows share those three values, the first one SQLite
	 * returns is used, which need not be the new row.
	 */
	public int saveMessageDtoWithId(MessageDto messageDto) {
		dbService
				.execute("insert into message(starttime,fromuser, touser,message,"
						+ " status,type,subject,groupid)values(?,?,?,?,?,?,?,?)",
						new Object[] { messageDto.getStarttime(),
								TextUtil.getUTF8(messageDto.getFromuser()),
								TextUtil.getUTF8( messageDto.getTouser()),
								TextUtil.getUTF8( messageDto.getMessage()),
								messageDto.getStatus(), messageDto.getType(),
								TextUtil.getUTF8( messageDto.getSubject() ),
								messageDto.getGroupid() });
		int r = (Integer) dbService
				.query("select id from message where  fromuser= ? and  touser =? and starttime = ?",
						new String[] { messageDto.getFromuser(),
								messageDto.getTouser(),
								messageDto.getStarttime() + "" },
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								int result = -1;
								while (cursor.moveToNext()) {
									result = cursor.getInt(0);
									break;
								}
								return result;
							}
						});
		boradcastToOut();
		return r;
	}

	/**
	 * Returns the row with that id, or null.
	 */
	public MessageDto getMessageDtoById(final int id) {
		return (MessageDto) dbService.query(
				"select * from message where id = ?",
				new String[] { id + "" }, new DataBaseService.DBQuery() {
					@Override
					public Object onQueryResult(Cursor cursor) {
						MessageDto messageDto = null;
						while (cursor.moveToNext()) {
							messageDto = new MessageDto();
							messageDto.readFromCursor(cursor);
							break;
						}
						return messageDto;
					}
				});
	}

	/**
	 * Latest one-to-one message in one direction only, from to to; getLastMessageDtoBoth covers
	 * both directions.
	 */
	public MessageDto getLastMessageDtoSignle(String from, String to) {
		return (MessageDto) dbService
				.query("select * from message where groupid is null and fromuser= ? and  touser =? "
						+ " order by  starttime  desc limit 0,1",
						new String[] { from, to }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								MessageDto messageDto = null;
								while (cursor.moveToNext()) {
									messageDto = new MessageDto();
									messageDto.readFromCursor(cursor);
									break;
								}
								return messageDto;
							}
						});
	}

	/**
	 * Counts status 0 one-to-one messages from you to me; an empty cursor yields 0.
	 */
	public int getUnreadMessageCountByFromUser(String you, String me) {
		return (Integer) dbService
				.query("select count(*) from message where groupid is null and fromuser = ? and touser = ? and status =0",
						new String[] { you,me }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								if (cursor.moveToNext()) {
									return cursor.getInt(0);
								}
								return 0;
							}
						});
	}
	
	/**
	 * Same filter as the unread count but over every status.
	 */
	public int getMessageCountByFromUser(String you, String me) {
		return (Integer) dbService
				.query("select count(*) from message where groupid is null and fromuser = ? and touser = ?",
						new String[] { you, me }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								if (cursor.moveToNext()) {
									return cursor.getInt(0);
								}
								return 0;
							}
						});
	}

	/**
	 * Counts status 0 rows of one group.
	 */
	public int getUnreadMessageCountByGroup(String groupid) {
		return (Integer) dbService
				.query("select count(*) from message where groupid = ?  and status =0",
						new String[] { groupid }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								if (cursor.moveToNext()) {
									return cursor.getInt(0);
								}
								return 0;
							}
						});
	}

	/**
	 * Counts status 0 rows addressed to me, group rows included when their touser is me.
	 */
	public int getUnreadMessageCount(String me) {
		return (Integer) dbService
				.query("select count(*) from message where status =0"
						+ "  and touser = ?", new String[] { me },
						new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								if (cursor.moveToNext()) {
									return cursor.getInt(0);
								}
								return 0;
							}
						});
	}

	/**
	 * Latest message in either direction between the two users, or null when they have exchanged
	 * none.
	 */
	public MessageDto getLastMessageDtoBoth(String you, String me) {
		return (MessageDto) dbService
				.query("select * from message where groupid is null and ((fromuser= ? "
						+ "and  touser =? ) or ( fromuser= ? and  touser =? )) "
						+ "order by  starttime  desc limit 0,1",
						new String[] { you, me, me, you }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								MessageDto messageDto = null;
								while (cursor.moveToNext()) {
									messageDto = new MessageDto();
									messageDto.readFromCursor(cursor);
									break;
								}
								return messageDto;
							}
						});
	}

	/**
	 * Latest message of the group, or null.
	 */
	public MessageDto getLastMessageDtoOfGroup(String groupid) {
		return (MessageDto) dbService
				.query("select * from message where  groupid  =? "
						+ " order by  starttime  desc limit 0,1",
						new String[] { groupid }, new DataBaseService.DBQuery() {
							@Override
							public Object onQueryResult(Cursor cursor) {
								MessageDto messageDto = null;
								while (cursor.moveToNext()) {
									messageDto = new MessageDto();
									messageDto.readFromCursor(cursor);
									break;
								}
								return messageDto;
							}
						});
	}

	/**
	 * Matches on starttime alone, so every message with exactly that time, in any conversation,
	 * gets the new status.
	 */
	public void updateMessageStatusByTime(long time, int status) {
		String sql = "update message set status = " + status
				+ " where starttime =" + time;
		dbService.execute(sql, new Object[] {});
	}

	/**
	 * Deletes the whole one-to-one conversation in both directions, then broadcasts.
	 */
	public void removeMessageOfUser(String fromUser, String me) {
		dbService
				.execute("delete from  message where  groupid is null and ((fromuser= ? "
						+ "and  touser =? ) or ( fromuser= ? and  touser =? ))",
						new Object[] { fromUser, me, me, fromUser });
		boradcastToOut();
	}

	/**
	 * Deletes all messages of the group; the groupinfo row is kept.
	 */
	public void removeMessageOfGroup(String groupid) {
		dbService.execute("delete from  message where  groupid  =?",
				new Object[] { groupid });
		boradcastToOut();
	}

	/**
	 * Sends an Intent with no extras whose action comes from IMManager, so receivers learn only
	 * that message data changed, not what changed.
	 */
	private void boradcastToOut() {
		Intent intent = new Intent(IMManager.getIMManager()
				.getCallbackBrocastActionOfMessageChange());
		context.sendBroadcast(intent);
	}
}
