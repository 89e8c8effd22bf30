/*
 * Receives XMPP messages from Smack and routes each rick:message extension by namespace to a
 * handler. Each handler builds a MessageDto, stores it through IMDBService, then tells the host
 * app through package-scoped broadcasts or a status notification. History batches carry a JSON
 * array body, while single messages carry one body plus a group id taken from the extension. Image
 * and voice rows are saved first so the dto holds its database id, then their file is downloaded
 * and a downloaded broadcast follows on completion. Whether to notify or broadcast depends on
 * whether the root or callback activity is in the foreground.
 */
package cn.taldeno.im.client.listener;

import android.content.Intent;
import android.util.Log;

import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.json.JSONArray;
import cn.taldeno.core.json.JSONException;
import cn.taldeno.core.json.JSONObject;
import cn.taldeno.im.client.IMManager;
import cn.taldeno.im.client.NamespaceC;
import cn.taldeno.im.client.XmppManager;
import cn.taldeno.im.client.db.IMDBService;
import cn.taldeno.im.client.dto.MessageData;
import cn.taldeno.im.client.dto.MessageDto;
import cn.taldeno.im.client.dto.NotificationData;
import cn.taldeno.im.client.util.ActivityUtil;
import cn.taldeno.im.client.util.JIDUtil;
import cn.taldeno.im.client.util.LogUtil;
import cn.taldeno.updown.download.DFile;
import cn.taldeno.updown.download.Downloader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 监听推送消息
 */
public class MessagePacketListener implements PacketListener {

	/**
	 * Tag used by every Log.d call in this listener.
	 */
	private static final String LOGTAG = LogUtil
			.makeLogTag(MessagePacketListener.class);

	/**
	 * Supplies the Android context used for the database, broadcasts and foreground checks. Also
	 * supplies the IMManager that holds the callback actions, app name and notification settings.
	 */
	private final XmppManager xmppManager;

	public MessagePacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	// 处理消息
	public void processPacket(Packet packet) {
		Log.d(LOGTAG, "MessagePacketListener.processPacket()...");
		Log.d(LOGTAG, "packet.toXML()=" + packet.toXML());

		// The cast assumes only Message packets reach this listener; any other packet type throws,
		// and the catch below absorbs it.
		Message message = (Message) packet;
		try {
			Collection<PacketExtension> pes = message.getExtensions();
			// Each matching extension is dispatched on its own, so a message carrying two
			// rick:message extensions is handled twice.
			for (PacketExtension pe : pes) {
				if (pe != null) {
					// An extension of another class fails this cast; the exception ends the loop,
					// so later extensions in the same message are skipped.
					DefaultPacketExtension pext = (DefaultPacketExtension) pe;
					String namespace = pext.getNamespace();
					if (namespace == null || "".equals(namespace))
						continue;
					// Namespaces without the rick:message prefix are ignored. The all and
					// downloaded namespaces pass this check but match no branch below, so they do
					// nothing.
					if (!namespace.startsWith("rick:message"))
						continue;

					if (NamespaceC.NAMESPACE_MESSAGE_HISTORY
							.equals(namespace)) {
						// 消息历史
						this.handleHistoryMessage(message);
					} else if (NamespaceC.NAMESPACE_MESSAGE_TEXT
							.equals(namespace)) {
						// 文本
						this.handleSmallTextMessage(message, pext);
					} else if (NamespaceC.NAMESPACE_MESSAGE_IMAGE
							.equals(namespace)) {
						// 图片消息
						this.handleImageMessage(message, pext);
					} else if (NamespaceC.NAMESPACE_MESSAGE_VOICE
							.equals(namespace)) {
						// 语音消息
						this.handleVoiceMessage(message, pext);
					} else if (NamespaceC.NAMESPACE_MESSAGE_VCARD
							.equals(namespace)) {
						// 名片
						this.handleSmallTextMessage(message, pext);
					}else if (NamespaceC.NAMESPACE_MESSAGE_WAP
							.equals(namespace)) {
						// wap推送
						this.handleSmallTextMessage(message, pext);
					}else if (NamespaceC.NAMESPACE_MESSAGE_H5
							.equals(namespace)) {
						// H5推送
						this.handleSmallTextMessage(message, pext);
					}
				}
			}
		} catch (Exception e) {
			// Failures from any handler, including JSON parsing and database calls, are reported
			// here and not rethrown.
			CorePreferences.ERROR("", e);
		}
	}
	
	/**
	 * 是否是系统消息
	 * @param msgdto
	 * @return
	 */
	private boolean isSysMessage(MessageDto msgdto){
		// A sender name of "2" marks a system message. fromuser must be non-null, or this throws
		// NullPointerException.
		return msgdto.getFromuser().equals("2");
	}
	/**
	 * 处理消息历史消息
	 * 
	 * @param message
	 *            消息内容
	 * @throws JSONException 
	 */
	private void handleHistoryMessage(Message message) throws JSONException {
		// Collects only stored messages that are neither media nor system messages; its size sets
		// the notification count and decides whether sound plays.
		List<MessageDto> messageList = new ArrayList<MessageDto>();
		// The body is a JSON array of objects with keys starttime, fromuser, touser, subject,
		// message, type and groupid. Sender and receiver are cut down to names by
		// JIDUtil.getNameOfJID.
		JSONArray jsonArrays = new JSONArray(message.getBody());
		for (int i = 0; i < jsonArrays.length(); i++) {
			JSONObject jsonObject = jsonArrays.getJSONObject(i);
			// 转MessageDto
			MessageDto messageDto = new MessageDto(
					jsonObject.getLong("starttime"), JIDUtil.getNameOfJID(jsonObject
							.getString("fromuser")),JIDUtil
							.getNameOfJID(jsonObject.getString("touser")), jsonObject
							.getString("subject"), jsonObject
							.getString("message"), 0,
					jsonObject.getInt("type"),
					jsonObject.getString("groupid"));

			// 保存到本地数据库（类型2为语音，1为图片）
			if (messageDto.getType() == 2
					|| messageDto.getType() == 1) {

				// Media rows never enter messageList, so a batch of three texts and one image
				// reports a count of three.
				int id = IMDBService.getDBService(xmppManager.getContext())
						.saveMessageDtoWithId(messageDto);
				messageDto.setId(id);
				// 如果为多媒体消息，则下载文件
				IMManager.getIMManager().downloadFile(messageDto,
						new Downloader.DownloadCompleteListener() {
							public void onError(DFile file) {
								// 下载出错不处理
							}

							public void onComplete(DFile file) {
								// 下载成功后发送广播给Application
								String callbackBroadcastAction = xmppManager
										.getImManager()
										.getCallbackBrocastAction();

								// The action is read when the download completes, and a
								// zero-length action suppresses the downloaded broadcast.
								if (callbackBroadcastAction.length() > 0) {
									Intent broadcastIntent = new Intent(
											callbackBroadcastAction);
									broadcastIntent
											.putExtra(
													"NOTIFICATION_DATA",
													new MessageData(
															NamespaceC.NAMESPACE_MESSAGE_DOWNLOADED,
															messageDto
																	.getFromuser(),
															messageDto
																	.getTouser(),
															messageDto
																	.getSubject(),
															messageDto
																	.getMessage(),
															messageDto
																	.getGroupid()));
									sendAppBroadcast(broadcastIntent);
								}
							}
						});
			}else{
				//系统消息特殊处理 将之前系统消息设为已读
				if(isSysMessage(messageDto)){
					// Non-media system entries are not saved: earlier synced messages are marked
					// read, and only the sender name goes to the system callback action. The media
					// check runs first, so an image or voice item from "2" is still saved and
					// downloaded.
					IMDBService.getDBService(xmppManager.getContext()).setMessageReadedOfSyncUser();
					Intent broadcastIntent = new Intent(
							xmppManager.getImManager().getCallbackSystAction());
					broadcastIntent
							.putExtra("NOTIFICATION_DATA", messageDto.getFromuser());
					sendAppBroadcast(broadcastIntent);
				}else{
					IMDBService.getDBService(xmppManager.getContext()).saveMessageDto(
							messageDto);
					messageList.add(messageDto);
				}
				
			}
		}
		
		// 如果应用不在后台，发送消息给应用
		if (!ActivityUtil.isAppOnForeground(xmppManager.getContext(),
				xmppManager.getImManager().getRootActivity())
				&& !ActivityUtil.isAppOnForeground(xmppManager.getContext(),
						xmppManager.getImManager().getCallbackActivityClassName())) {
			// The app counts as in the background only when neither the root activity nor the
			// callback activity is in front; in that case one notification sums up the whole
			// batch.
			Log.d(LOGTAG, "AppOnBackround ");
			// 在后台 则开启通知
			if (!messageList.isEmpty()) {
				// With an empty list no notification is raised, for example when a batch holds
				// only images or system entries.
				Notifier notifier = new Notifier(xmppManager);
				// The notification id is a random int in text form and may be negative; the
				// payload is the JSON array of the stored dtos.
				NotificationData notificationData = new NotificationData(
						new Random().nextInt() + "",
						xmppManager.getImManager().getAppName(), "你有"
								+ messageList.size() + "条新消息", new JSONArray(messageList)
								.toString());
				notifier.notify(notificationData);
			}
		} else {
			Log.d(LOGTAG, "AppOnForeground");
			// Unlike the stored dtos, this broadcast carries the raw sender JID and the whole JSON
			// body under the history namespace, with a null group id.
			String from = message.getFrom();
			// 显示通知
			if (xmppManager.getImManager().isNotificationBroadcastEnabled()) {
				// 发送广播给Application
				String callbackBroadcastAction = xmppManager.getImManager()
						.getCallbackBrocastAction();
				if (callbackBroadcastAction.length() > 0) {
					if (!messageList.isEmpty()) {
						// Sound plays only if the batch produced stored text-like messages, but
						// the broadcast below is sent either way.
						playSound();
					}
					Intent broadcastIntent = new Intent(
							callbackBroadcastAction);
					broadcastIntent.putExtra(
							"NOTIFICATION_DATA",
							new MessageData(NamespaceC.NAMESPACE_MESSAGE_HISTORY,
									from, message.getTo(),
									message.getSubject(), message.getBody(), null));
					sendAppBroadcast(broadcastIntent);
				}
			}
		}
		
	}

	/**
	 * 处理短文本消息
	 * 
	 * @param message
	 *            消息内容
	 */
	private void handleSmallTextMessage(Message message,
			DefaultPacketExtension pext) {

		// The group id comes from the extension, not the body. The timestamp is the device clock
		// at the moment of receipt.
		String groupid = pext.getGroupid();
		String namespace = pext.getNamespace();
		// Text, vcard, wap and h5 map to codes 0, 3, 4 and 5, so all four share this handler but
		// keep their own type.
		int msgType = NamespaceC.getTypeByNamespace(namespace);
		// 构建消息
		MessageDto messageDto = new MessageDto(System.currentTimeMillis(),
				JIDUtil.getNameOfJID(message.getFrom()),JIDUtil.getNameOfJID(message.getTo()), message.getSubject(),
				message.getBody(), 0, msgType, groupid);
		//系统消息特殊处理
		if(isSysMessage(messageDto)){
			// System messages skip storage and notification; only the read-flag update and the
			// system broadcast happen.
			IMDBService.getDBService(xmppManager.getContext()).setMessageReadedOfSyncUser();
			Intent broadcastIntent = new Intent(xmppManager.getImManager().getCallbackSystAction());
			broadcastIntent
					.putExtra("NOTIFICATION_DATA", messageDto.getFromuser());
			sendAppBroadcast(broadcastIntent);
		}else{
			// 保存到本地SQLITE数据库
			IMDBService.getDBService(xmppManager.getContext()).saveMessageDto(
					messageDto);
			// 如果应用不在后台，发送消息给应用
			if (!ActivityUtil.isAppOnForeground(xmppManager.getContext(),
					xmppManager.getImManager().getRootActivity())
					&& !ActivityUtil.isAppOnForeground(xmppManager.getContext(),
							xmppManager.getImManager().getCallbackActivityClassName())) {
				// The message is already stored at this point; doInAppBackground both notifies and
				// broadcasts.
				Log.d(LOGTAG, "AppOnBackround ");
				// 在后台 则开启通知
				doInAppBackground(message, messageDto);
			} else {
				Log.d(LOGTAG, "AppOnForeground");
				// The broadcast uses the full sender JID, while the stored dto keeps only the name
				// from getNameOfJID.
				String from = message.getFrom();
				// 显示通知
				if (xmppManager.getImManager().isNotificationBroadcastEnabled()) {
					// 发送广播给Application
					String callbackBroadcastAction = xmppManager.getImManager()
							.getCallbackBrocastAction();
					if (callbackBroadcastAction.length() > 0) {
						MessageData messageData = new MessageData(namespace, from,
								message.getTo(), message.getSubject(),
								message.getBody(), messageDto.getGroupid());
						// The time is copied from the dto, so the app sees the same start time as
						// the stored row.
						messageData.setTime(messageDto.getStarttime());
						// Sound plays here only when broadcasts are enabled and an action is set.
						playSound();
						Intent broadcastIntent = new Intent(
								callbackBroadcastAction);
						broadcastIntent.putExtra("NOTIFICATION_DATA", messageData);
						sendAppBroadcast(broadcastIntent);
					}
				}
			}
		}
	}

	/**
	 * 处理图片消息
	 * 
	 * @param message
	 *            图片消息
	 */
	private void handleImageMessage(Message message,
			DefaultPacketExtension pext) {

		// The type is fixed at 1; the image and voice handlers differ only in this code and in the
		// namespace of the foreground broadcast.
		String groupid = pext.getGroupid();
		MessageDto messageDto = new MessageDto(System.currentTimeMillis(),
				JIDUtil.getNameOfJID(message.getFrom()),JIDUtil.getNameOfJID(message.getTo()), message.getSubject(),
				message.getBody(), 0,
				1, groupid);
		// 存入数据库
		int id = IMDBService.getDBService(xmppManager.getContext())
				.saveMessageDtoWithId(messageDto);
		// The id returned by the save is set on the dto before downloadFile receives it, so the
		// download works with a dto that carries its row id.
		messageDto.setId(id);

		// 下载
		IMManager.getIMManager().downloadFile(messageDto,
				new Downloader.DownloadCompleteListener() {
					// Download errors are dropped: no broadcast is sent and the stored row stays
					// as saved.
					public void onError(DFile file) {
						// 下载出错不处理
					}

					// On completion the broadcast uses the downloaded namespace and the dto's
					// name-only sender and receiver.
					public void onComplete(DFile file) {
						// 下载成功后发送广播给Application
						String callbackBroadcastAction = xmppManager
								.getImManager().getCallbackBrocastAction();

						if (callbackBroadcastAction.length() > 0) {
							Intent broadcastIntent = new Intent(
									callbackBroadcastAction);
							broadcastIntent.putExtra("NOTIFICATION_DATA",
									new MessageData(
											NamespaceC.NAMESPACE_MESSAGE_DOWNLOADED,
											messageDto.getFromuser(), messageDto
													.getTouser(), messageDto
													.getSubject(), messageDto
													.getMessage(), messageDto
													.getGroupid()));
							sendAppBroadcast(broadcastIntent);
						}
					}
				});

		// 如果应用不在后台，发送消息给应用
		if (!ActivityUtil.isAppOnForeground(xmppManager.getContext(),
				xmppManager.getImManager().getRootActivity())
				&& !ActivityUtil.isAppOnForeground(xmppManager.getContext(),
						xmppManager.getImManager().getCallbackActivityClassName())) {
			// The download has already started, so a media message in the background gets a
			// notification now and a downloaded broadcast when the file completes.
			Log.d(LOGTAG, "AppOnBackround ");
			// 在后台 则开启通知
			doInAppBackground(message, messageDto);
		} else {
			Log.d(LOGTAG, "AppOnForeground");
			String from = message.getFrom();
			// 显示通知
			if (xmppManager.getImManager().isNotificationBroadcastEnabled()) {
				// 发送广播给Application
				String callbackBroadcastAction = xmppManager.getImManager()
						.getCallbackBrocastAction();
				if (callbackBroadcastAction.length() > 0) {
					playSound();
					Intent broadcastIntent = new Intent(
							callbackBroadcastAction);
					// Unlike the text path, no time is set on this MessageData.
					broadcastIntent.putExtra(
							"NOTIFICATION_DATA",
							new MessageData(
									NamespaceC.NAMESPACE_MESSAGE_IMAGE, from,
									message.getTo(), message.getSubject(),
									message.getBody(), messageDto.getGroupid()));
					sendAppBroadcast(broadcastIntent);
				}
			}
		}
	}

	/**
	 * 处理语音消息
	 * 
	 * @param message
	 *            语音消息
	 */
	private void handleVoiceMessage(Message message,
			DefaultPacketExtension pext) {
		// Same flow as the image handler, with type 2 and the voice namespace.
		String groupid = pext.getGroupid();
		MessageDto messageDto = new MessageDto(System.currentTimeMillis(),
				JIDUtil.getNameOfJID(message.getFrom()),JIDUtil.getNameOfJID(message.getTo()), message.getSubject(),
				message.getBody(), 0,
				2, groupid);
		// 存入数据库
		int id = IMDBService.getDBService(xmppManager.getContext())
				.saveMessageDtoWithId(messageDto);
		messageDto.setId(id);

		// 下载
		IMManager.getIMManager().downloadFile(messageDto,
				new Downloader.DownloadCompleteListener() {
					// Errors are ignored here too, as for images.
					public void onError(DFile file) {
						// 下载出错不处理
					}

					public void onComplete(DFile file) {
						// 下载成功后发送广播给Application
						String callbackBroadcastAction = xmppManager
								.getImManager().getCallbackBrocastAction();

						if (callbackBroadcastAction.length() > 0) {
							Intent broadcastIntent = new Intent(
									callbackBroadcastAction);
							broadcastIntent.putExtra("NOTIFICATION_DATA",
									new MessageData(
											NamespaceC.NAMESPACE_MESSAGE_DOWNLOADED,
											messageDto.getFromuser(), messageDto
													.getTouser(), messageDto
													.getSubject(), messageDto
													.getMessage(), messageDto
													.getGroupid()));
							sendAppBroadcast(broadcastIntent);
						}
					}
				});

		// 如果应用不在后台，发送消息给应用
		if (!ActivityUtil.isAppOnForeground(xmppManager.getContext(),
				xmppManager.getImManager().getRootActivity())
				&& !ActivityUtil.isAppOnForeground(xmppManager.getContext(),
						xmppManager.getImManager().getCallbackActivityClassName())) {
			Log.d(LOGTAG, "AppOnBackround ");
			// 在后台 则开启通知
			doInAppBackground(message, messageDto);
		} else {
			Log.d(LOGTAG, "AppOnForeground");
			String from = message.getFrom();
			// 显示通知
			if (xmppManager.getImManager().isNotificationBroadcastEnabled()) {
				// 发送广播给Application
				String callbackBroadcastAction = xmppManager.getImManager()
						.getCallbackBrocastAction();
				if (callbackBroadcastAction.length() > 0) {
					playSound();
					Intent broadcastIntent = new Intent(
							callbackBroadcastAction);
					broadcastIntent.putExtra(
							"NOTIFICATION_DATA",
							new MessageData(
									NamespaceC.NAMESPACE_MESSAGE_VOICE, from,
									message.getTo(), message.getSubject(),
									message.getBody(), messageDto.getGroupid()));
					sendAppBroadcast(broadcastIntent);
				}
			}
		}
	}

	/**
	 * 应用在后台则发送通知
	 * @param message 包内容
	 * @param messageDto 消息内容
	 */
	private void doInAppBackground(Message message, MessageDto messageDto) {
		// 在后台 则开启通知
		Notifier notifier = new Notifier(xmppManager);
		// 尚未处理未读信息数量的情况
		NotificationData notificationData = new NotificationData(
				new Random().nextInt() + "", xmppManager.getImManager()
						.getAppName(), "你有" + 1 + "条新信息",
				new JSONObject(messageDto).toString());
		// The notification uri is the raw body and its payload is the single dto as JSON. The text
		// always reports one message, whatever the unread total.
		notificationData.setUri(message.getBody());
		notifier.notify(notificationData);

		// The namespace is rebuilt from the dto type: type 2 gives the voice namespace, and any
		// unmapped type gives text.
		MessageData messageData = new MessageData(NamespaceC
				.getNamespaceByType(messageDto.getType()), message.getFrom(),
				message.getTo(), message.getSubject(), message.getBody(),
				messageDto.getGroupid());
		messageData.setTime(messageDto.getStarttime());
		// 发送广播给Application
		String callbackBroadcastAction = xmppManager.getImManager()
				.getCallbackBrocastAction();
		// This broadcast goes out whenever an action is set, without checking
		// isNotificationBroadcastEnabled and without playing sound.
		if (callbackBroadcastAction.length() > 0) {
			Intent broadcastIntent = new Intent(callbackBroadcastAction);
			broadcastIntent.putExtra("NOTIFICATION_DATA", messageData);
			sendAppBroadcast(broadcastIntent);
		}
	}

	/**
	 * 发送广播给本应用
	 * @param intent 广播内容
	 */
	private void sendAppBroadcast(Intent intent) {
		// setPackage limits this implicit broadcast to receivers in this app's own package.
		intent.setPackage(xmppManager.getContext().getPackageName());
		xmppManager.getContext().sendBroadcast(intent);
	}

	/**
	 * 播放声音
	 * 
	 */
	private void playSound() {
		// Sound is skipped when the IM manager's notification sound setting is off.
		if (xmppManager.getImManager().isNotificationSoundEnabled()) {
			IMManager.playSound(2);
		}
	}
}
