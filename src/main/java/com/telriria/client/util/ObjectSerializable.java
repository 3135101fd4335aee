/*
 * Turns a Serializable object graph into a single-line Base64 string with Java serialization, and
 * turns it back. NO_WRAP is used on both sides, so the text has no line breaks.
 */
package com.telriria.client.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化为字符串（Base64），可存入配置或JSON
 */
public class ObjectSerializable {

	public static String EnSerialize(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			// Wraps the checked IOException so callers need no try block; the target is memory, so
			// the error comes from the object graph itself.
			throw new RuntimeException(e);
		}
	}

	public static Object DeSerialize(String data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
				Base64.decode(data, Base64.NO_WRAP)));
		try {
			// The finally block closes the stream whether readObject returns or throws.
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
