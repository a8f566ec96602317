/*
 * Stand-in for Google Cloud Messaging on the device: registration gives this installation one id
 * per sender, and the type of a received message is read from its intent as GCM delivers it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static final String INSTALLATION = UUID.randomUUID().toString();

	private GoogleCloudMessaging() {
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0].isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		return "gcm-" + senderIds[0] + "-" + INSTALLATION;
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
