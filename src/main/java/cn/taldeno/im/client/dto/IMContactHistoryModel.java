/*
 * Holds one contact-list entry: the latest message, its unread count, and either the peer user or
 * the group, with isGroup telling which applies. The constructor sets every field and setters can
 * replace each one; the bean does not tie isGroup to which of userDto and groupInfo is set.
 */
package cn.taldeno.im.client.dto;

import cn.taldeno.core.bean.BaseBean;

public class IMContactHistoryModel extends BaseBean{

	private MessageDto lastMessage;

	private int unreadcount;

	private boolean isGroup;

	private UserDto userDto;

	private GroupinfoDto groupInfo;

	/**
	 * Parameters arrive as lastMessage, unreadcount, isGroup, userDto, groupInfo; the assignment
	 * order inside does not matter.
	 */
	public IMContactHistoryModel(MessageDto lastMessage, int unreadcount,
			boolean isGroup, UserDto userDto, GroupinfoDto groupInfo) {
		this.userDto = userDto;
		this.lastMessage = lastMessage;
		this.unreadcount = unreadcount;
		this.isGroup = isGroup;
		this.groupInfo = groupInfo;
	}

	public MessageDto getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(MessageDto lastMessage) {
		this.lastMessage = lastMessage;
	}


	
	public int getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(int unreadcount) {
		this.unreadcount = unreadcount;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public GroupinfoDto getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupinfoDto groupInfo) {
		this.groupInfo = groupInfo;
	}

	public UserDto getUserDto() {
		return userDto;
	}

	public void setUserDto(UserDto userDto) {
		this.userDto = userDto;
	}

}
