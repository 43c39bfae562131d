/*
 * Stand-in for the outside XDR runtime library (not available): a big-endian encoder and decoder
 * for the fields of the generated messages. int is 4 bytes, long 8, double 8 (IEEE 754), boolean
 * 1; a string is its UTF-8 byte count as an int followed by the bytes (null is written as the
 * default); a nested message is written without its id.
 */
package XDR.Translator;

import XDR.IMessage;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class Serializer {

	private Serializer() {
	}

	public static int GetIntLength(int value) {
		return 4;
	}

	public static int GetLongLength(long value) {
		return 8;
	}

	public static int GetBooleanLength(boolean value) {
		return 1;
	}

	public static int GetDoubleLength(double value) {
		return 8;
	}

	public static int GetStringLength(String value, String defaultValue) throws XDRException {
		return 4 + bytes(value, defaultValue).length;
	}

	public static int GetStringMaxLength(String value, String defaultValue) throws XDRException {
		return GetStringLength(value, defaultValue);
	}

	public static int GetMessageLength(IMessage message) throws XDRException {
		return sub(message).GetLength();
	}

	public static void SaveInt(ByteBuffer buffer, int value) {
		buffer.putInt(value);
	}

	public static void SaveInt(DataOutputStream out, int value) throws IOException {
		out.writeInt(value);
	}

	public static void SaveLong(ByteBuffer buffer, long value) {
		buffer.putLong(value);
	}

	public static void SaveLong(DataOutputStream out, long value) throws IOException {
		out.writeLong(value);
	}

	public static void SaveBoolean(ByteBuffer buffer, boolean value) {
		buffer.put((byte) (value ? 1 : 0));
	}

	public static void SaveBoolean(DataOutputStream out, boolean value) throws IOException {
		out.writeBoolean(value);
	}

	public static void SaveDouble(ByteBuffer buffer, double value) {
		buffer.putDouble(value);
	}

	public static void SaveDouble(DataOutputStream out, double value) throws IOException {
		out.writeDouble(value);
	}

	public static void SaveString(ByteBuffer buffer, String value, String defaultValue) {
		byte[] b = bytes(value, defaultValue);
		buffer.putInt(b.length);
		buffer.put(b);
	}

	public static void SaveString(DataOutputStream out, String value, String defaultValue) throws IOException {
		byte[] b = bytes(value, defaultValue);
		out.writeInt(b.length);
		out.write(b);
	}

	public static void SaveMessage(ByteBuffer buffer, IMessage message) throws IOException, XDRException {
		buffer.put(sub(message).Save());
	}

	public static void SaveMessage(DataOutputStream out, IMessage message) throws IOException, XDRException {
		sub(message).Save(out);
	}

	public static int LoadInt(ByteBuffer buffer) throws XDRException {
		try {
			return buffer.getInt();
		} catch (BufferUnderflowException e) {
			throw truncated();
		}
	}

	public static int LoadInt(DataInputStream in) throws IOException {
		return in.readInt();
	}

	public static long LoadLong(ByteBuffer buffer) throws XDRException {
		try {
			return buffer.getLong();
		} catch (BufferUnderflowException e) {
			throw truncated();
		}
	}

	public static long LoadLong(DataInputStream in) throws IOException {
		return in.readLong();
	}

	public static boolean LoadBoolean(ByteBuffer buffer) throws XDRException {
		try {
			return buffer.get() != 0;
		} catch (BufferUnderflowException e) {
			throw truncated();
		}
	}

	public static boolean LoadBoolean(DataInputStream in) throws IOException {
		return in.readBoolean();
	}

	public static double LoadDouble(ByteBuffer buffer) throws XDRException {
		try {
			return buffer.getDouble();
		} catch (BufferUnderflowException e) {
			throw truncated();
		}
	}

	public static double LoadDouble(DataInputStream in) throws IOException {
		return in.readDouble();
	}

	public static String LoadString(ByteBuffer buffer, String defaultValue) throws XDRException {
		int n = LoadInt(buffer);
		if (n < 0 || n > buffer.remaining()) {
			throw truncated();
		}
		byte[] b = new byte[n];
		buffer.get(b);
		return n == 0 ? defaultValue : new String(b, StandardCharsets.UTF_8);
	}

	public static String LoadString(DataInputStream in, String defaultValue) throws IOException, XDRException {
		int n = in.readInt();
		if (n < 0) {
			throw truncated();
		}
		byte[] b = new byte[n];
		in.readFully(b);
		return n == 0 ? defaultValue : new String(b, StandardCharsets.UTF_8);
	}

	/** Fills the given message in place from the buffer and moves the buffer past it. */
	public static void LoadMessage(final ByteBuffer buffer, IMessage message) throws IOException, XDRException {
		sub(message).Load(new InputStream() {
			@Override
			public int read() {
				return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
			}
		});
	}

	public static void LoadMessage(DataInputStream in, IMessage message) throws IOException, XDRException {
		sub(message).Load(in);
	}

	private static IMessage sub(IMessage message) throws XDRException {
		if (message == null) {
			throw new XDRException("Serializer - a nested message is null");
		}
		message.SetSubMessageFlag(true);
		return message;
	}

	private static byte[] bytes(String value, String defaultValue) {
		String s = value != null ? value : defaultValue;
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

	private static XDRException truncated() {
		return new XDRException("Serializer - the frame is shorter than its fields");
	}
}
