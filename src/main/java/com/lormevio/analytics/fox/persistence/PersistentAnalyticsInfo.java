/*
 * Keeps one content name and its count as a serializable record. Custom writeObject and readObject
 * handle the name first and then the count, so both must keep that same order for stored records
 * to read back correctly.
 */
package com.lormevio.analytics.fox.persistence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PersistentAnalyticsInfo implements Serializable {
	protected String trimmedContentName;
	protected int count;

	public PersistentAnalyticsInfo(String trimmedContentName, int count) {
		this.trimmedContentName = trimmedContentName;
		this.count = count;
	}

	public String getTrimmedContentName() {
		return trimmedContentName;
	}

	public int getCount() {
		return count;
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeObject(trimmedContentName);
		oos.writeInt(count);
	}

	/**
	 * Reads the fields in the order writeObject wrote them.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		trimmedContentName = (String) ois.readObject();
		count = ois.readInt();
	}
}
