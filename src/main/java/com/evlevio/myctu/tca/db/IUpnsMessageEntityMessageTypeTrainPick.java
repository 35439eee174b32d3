/*
 * Converts a train-pick message between the entity form and the stored upns form, which keeps its
 * data in inherited from_* fields. The constructor copies the train name, id, icon and user id
 * into those fields and packs the pick status and pick notice into from_extension.
 * getMessageEntity reverses this: it copies the fields back onto the base entity and splits the
 * extension into status and notice again.
 */
package com.evlevio.myctu.tca.db;

import android.text.TextUtils;

import com.evlevio.myctu.tca.entity.IMessageEntity;

class IUpnsMessageEntityMessageTypeTrainPick extends
		IUpnsMessageEntity {
	public IUpnsMessageEntityMessageTypeTrainPick(IMessageEntity message) {
		super(message);
		// The title overwrites the train name before the train name is read, so from_name ends up
		// holding the title.
		message.setTrainName(message.getTitle());
		from_name = message.getTrainName();
		from_id = message.getTrainId();
		from_url = message.getTrainIcon();
		from_target_id = message.getUserId();
		// Status and notice are joined with the literal "!sepator_jaltebex!"; getMessageEntity
		// splits on the same text, so both places must change together.
		from_extension = addExtensionWithNoEmpty(message.getPickStatus()) + "!sepator_jaltebex!"
				+ addExtensionWithNoEmpty(message.getPickNotice());
	}

	@Override
	public IMessageEntity getMessageEntity() {
		return getMessageEntity(this);
	}
	/**
	 * Static and takes any IUpnsMessageEntity, reading its from_* fields directly rather than
	 * through this subclass.
	 */
	public static IMessageEntity getMessageEntity(IUpnsMessageEntity upnsMessage) {
		IMessageEntity message = upnsMessage.getBaseMessageEntity();
		message.setUnreadNums(upnsMessage.unreadNums);
		message.setUserId(upnsMessage.from_target_id);
		message.setTrainIcon(upnsMessage.from_url);
		message.setTrainId(upnsMessage.from_id);
		message.setTrainName(upnsMessage.from_name);
		try {
			if (!TextUtils.isEmpty(upnsMessage.from_extension)) {
				String[] extension = upnsMessage.from_extension
						.split("!sepator_jaltebex!");
				// String.split drops trailing empty strings, so an extension ending in the
				// separator gives length 1, and setPickNotice is skipped.
				int length = extension == null ? 0 : extension.length;

				// 扩展字段依次为：报名状态、报名通知
				if (length > 0)
					message.setPickStatus(extension[0]);
				if (length > 1)
					message.setPickNotice(extension[1]);

			}
		} catch (Exception e) {
			// A failure while restoring the extension is only printed, and the message is returned
			// with whatever fields were already set.
			e.printStackTrace();
		}
		return message;
	}
}
