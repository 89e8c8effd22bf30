/*
 * Pairs a chat target with a flag: isGroup says whether groupinoDto or userDto describes it. The
 * constructor sets all three fields and setters can replace them; there is no no-argument
 * constructor.
 */
package cn.taldeno.im.client.dto;

import cn.taldeno.core.bean.BaseBean;

public class IMInfoDto extends BaseBean {

	private boolean isGroup;

	private UserDto userDto;

	private GroupinfoDto groupinoDto;

	public boolean isGroup() {
		return isGroup;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public UserDto getUserDto() {
		return userDto;
	}

	public void setUserDto(UserDto userDto) {
		this.userDto = userDto;
	}

	public GroupinfoDto getGroupinoDto() {
		return groupinoDto;
	}

	public void setGroupinoDto(GroupinfoDto groupinoDto) {
		this.groupinoDto = groupinoDto;
	}

	public IMInfoDto(boolean isGroup, UserDto userDto, GroupinfoDto groupinoDto) {
		this.isGroup = isGroup;
		this.userDto = userDto;
		this.groupinoDto = groupinoDto;
	}

}
