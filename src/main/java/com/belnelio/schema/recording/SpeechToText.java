/*
 * A Realm model class holding a single string, dummy, reachable only through the
 * realmGet$/realmSet$ accessors since no plain getter or setter exists; the constructor attaches
 * Realm context to managed proxies.
 */
package com.belnelio.schema.recording;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_belnelio_schema_recording_SpeechToTextRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class SpeechToText implements RealmModel, com_belnelio_schema_recording_SpeechToTextRealmProxyInterface {

	private String dummy;

	public SpeechToText() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	@Override
	public String realmGet$dummy() {
		return dummy;
	}

	@Override
	public void realmSet$dummy(String dummy) {
		this.dummy = dummy;
	}
}
