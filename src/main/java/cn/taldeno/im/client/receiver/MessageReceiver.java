/*
 * Same namespace filter as the download receiver, but the chater check also covers groups: a
 * message carrying a group is matched by group name, otherwise by the sender name from its JID.
 */
package cn.taldeno.im.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.taldeno.im.client.NamespaceC;
import cn.taldeno.im.client.dto.MessageData;
import cn.taldeno.im.client.util.JIDUtil;

public abstract class MessageReceiver extends BroadcastReceiver {

	public abstract String getNamespace();
	/**
	 * 对方或者群组
	 */
	public abstract String getChater();
	@Override
	public void onReceive(Context context, Intent intent) {
		MessageData data = (MessageData) intent
				.getSerializableExtra("NOTIFICATION_DATA");
		// data.getNamespace() must be non-null here, or equals throws.
		if(data!=null&&(data.getNamespace().equals(getNamespace())||getNamespace().equals(NamespaceC.NAMESPACE_MESSAGE_ALL))){
			getChater();
			if (data != null) {
				
				if (getChater() != null && getChater().length() > 0) {
					if (TextUtils.isEmpty(data.getGroup())) {
						if (JIDUtil.getNameOfJID(data.getFrom()).equals(
								getChater())) {
							dealMessage(data);
						}
					}else {
						if (data.getGroup().equals(getChater())) {
							dealMessage(data);
						}
					}
				} else {
					// With no chater set, every message in the namespace is delivered.
					dealMessage(data);
				}

			}
		}
	}

	public abstract void dealMessage(MessageData data);

}
