package com.ixrorio.hsp.xdr.hsp13.response;

import XDR.IMessage;
import XDR.Translator.Serializer;
import XDR.XDRException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Vector;

/**
 * 다수 게임아이디로 핸드폰번호 조회 응답.
 */
public class AnsGetMobileNoListByMemberNoList implements IMessage {

	/** Message identifier of this message */
	public static final int nMsgID = 0x09C7B33A;

	/** 기본 헤더 정보 */
	public AnsHeader header;

	/** 조회된 결과 */
	public HashMap mobileNoMap;

	/** 예약 필드 */
	public String reserved;

	/** Value to determine message is sub message or not */
	private boolean bSubMessageFlag = false;

	/**
	 * Constructs a AnsGetMobileNoListByMemberNoList object.
	 */
	public AnsGetMobileNoListByMemberNoList() {
		// The map is created here and cleared by Load, so decoding never merges entries from an
		// earlier Load.
		header = new AnsHeader();
		mobileNoMap = new HashMap();
	}

	/**
	 * Returns message identifier.
	 * 
	 * @return The message indentifier.
	 */
	public int GetID() {
		return 0x09C7B33A;
	}

	/**
	 * Returns the name of message.
	 * 
	 * @return The name of message.
	 */
	public String GetName() {
		return "AnsGetMobileNoListByMemberNoList";
	}

	/**
	 * Returns the length of encoded buffer of this message.
	 * 
	 * @return The length of encoded buffer.
	 * @exception XDRException
	 *                This exception is thrown if a field is missing or wrong
	 *                number of element.
	 */
	public int GetLength() throws XDRException {
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x09C7B33A);
		}

		/* Header */
		nLength += Serializer.GetMessageLength(header);

		/* Entry: 조회된 결과 */
		/* Element count */
		nLength += 4;
		// The key set is copied once so the count and the iteration see the same keys. HashMap
		// order is unspecified, so entry order on the wire may differ between runs.
		Vector mobileNoMapKey = new Vector(mobileNoMap.keySet());
		for (int i = 0; i < mobileNoMapKey.size(); i++) {
			Object mobileNoMapKeyElement = mobileNoMapKey.elementAt(i);
			Object mobileNoMapValueElement = mobileNoMap.get(mobileNoMapKeyElement);
			// Only Long keys and String values can be encoded; any other type, including a null
			// value, throws instead of being skipped.
			if (mobileNoMapKeyElement instanceof Long) {
				nLength += Serializer.GetLongLength(((Long) mobileNoMapKeyElement).longValue());
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
			}
			if (mobileNoMapValueElement instanceof String) {
				nLength += Serializer.GetStringLength(((String) mobileNoMapValueElement), "");
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
			}
		}

		/* Entry: 예약 필드 */
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}

	/**
	 * Same walk as GetLength, using maximum string sizes. Its error text still says GetLength().
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x09C7B33A);
		}

		/* Header */
		nLength += Serializer.GetMessageLength(header);

		/* Entry: 조회된 결과 */
		/* Element count */
		nLength += 4;
		// A map entry costs the long key plus the maximum string size. For example, 2 entries add
		// 4 + 2 × (8 + max string).
		Vector mobileNoMapKey = new Vector(mobileNoMap.keySet());
		for (int i = 0; i < mobileNoMapKey.size(); i++) {
			Object mobileNoMapKeyElement = mobileNoMapKey.elementAt(i);
			Object mobileNoMapValueElement = mobileNoMap.get(mobileNoMapKeyElement);
			if (mobileNoMapKeyElement instanceof Long) {
				nLength += Serializer.GetLongLength(((Long) mobileNoMapKeyElement).longValue());
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid key type. Key must be Long.");
			}
			if (mobileNoMapValueElement instanceof String) {
				nLength += Serializer.GetStringMaxLength(((String) mobileNoMapValueElement), "");
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.GetLength() - Invalid value type. Value must be String.");
			}
		}

		/* Entry: 예약 필드 */
		nLength += Serializer.GetStringMaxLength(reserved, "");

		return nLength;
	}

	/**
	 * Loads the message using byte buffer.
	 * 
	 * @param buff
	 *            A buffer to load.
	 * @param nOffset
	 *            An offset of the buffer.
	 * @return The length of encoded buffer.
	 * @exception IOException
	 *                An I/O Error occured.
	 * @exception XDRException
	 *                This exception is thrown if a field is missing or wrong
	 *                number of element.
	 */
	public int Load(byte[] buff, int nOffset) throws IOException, XDRException {
		/* Validates offset */
		if ((nOffset >= buff.length) || (nOffset < 0)) {
			throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid value of offset");
		}

		/* Creates ByteBuffer and sets the offset */
		ByteBuffer wrapBuff = ByteBuffer.wrap(buff);
		((Buffer) wrapBuff).position(nOffset);

		/* Validates message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			if (0x09C7B33A != wrapBuff.getInt()) {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
			}
		}

		/* Header */
		Serializer.LoadMessage(wrapBuff, header);

		/* Entry: 조회된 결과 */
		mobileNoMap.clear();
		// The element count prefix is read as an int, and that many key/value pairs follow. A
		// duplicate key on the wire keeps the last value.
		int mobileNoMapLength = Serializer.LoadInt(wrapBuff);
		for (int i = 0; i < mobileNoMapLength; i++) {
			Object mobileNoMapKeyElement = new Long(Serializer.LoadLong(wrapBuff));
			Object mobileNoMapValueElement = Serializer.LoadString(wrapBuff, "");
			mobileNoMap.put(mobileNoMapKeyElement, mobileNoMapValueElement);
		}

		/* Entry: 예약 필드 */
		reserved = Serializer.LoadString(wrapBuff, "");

		return wrapBuff.position() - nOffset;
	}

	/**
	 * Loads the message using stream.
	 * 
	 * @param input
	 *            An input stream to load.
	 * @exception IOException
	 *                An I/O Error occured.
	 * @exception XDRException
	 *                This exception is thrown if a field is missing or wrong
	 *                number of element.
	 */
	public void Load(InputStream input) throws IOException, XDRException {
		/* Creates DataInputStream */
		DataInputStream dataInput = new DataInputStream(input);

		/* Validates message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			if (0x09C7B33A != dataInput.readInt()) {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Load() - Invalid message identifier");
			}
		}

		/* Header */
		Serializer.LoadMessage(dataInput, header);

		/* Entry: 조회된 결과 */
		mobileNoMap.clear();
		// The stream variant uses the same count-then-pairs layout as the buffer Load.
		int mobileNoMapLength = Serializer.LoadInt(dataInput);
		for (int i = 0; i < mobileNoMapLength; i++) {
			Object mobileNoMapKeyElement = new Long(Serializer.LoadLong(dataInput));
			Object mobileNoMapValueElement = Serializer.LoadString(dataInput, "");
			mobileNoMap.put(mobileNoMapKeyElement, mobileNoMapValueElement);
		}

		/* Entry: 예약 필드 */
		reserved = Serializer.LoadString(dataInput, "");
	}

	/**
	 * Saves the message using stream.
	 * 
	 * @param output The output stream to save.
	 * @exception IOException  An I/O Error occured.
	 * @exception XDRException This exception is thrown if a field is missing or wrong number of element.
	 */
	public void Save(OutputStream output) throws IOException, XDRException {
		/* Creates DataOutputStream */
		DataOutputStream dataOutput = new DataOutputStream(output);

		/* Message ID */
		if (!bSubMessageFlag) {
			dataOutput.writeInt(0x09C7B33A);
		}

		/* Header */
		Serializer.SaveMessage(dataOutput, header);

		/* Entry: 조회된 결과 */
		Vector mobileNoMapKey = new Vector(mobileNoMap.keySet());
		// The count is written from the key snapshot, so it always equals the number of pairs that
		// follow.
		Serializer.SaveInt(dataOutput, mobileNoMapKey.size());
		for (int i = 0; i < mobileNoMapKey.size(); i++) {
			Object mobileNoMapKeyElement = mobileNoMapKey.elementAt(i);
			Object mobileNoMapValueElement = mobileNoMap.get(mobileNoMapKeyElement);
			// A key of the wrong type throws after earlier bytes are already on the stream,
			// leaving partial output.
			if (mobileNoMapKeyElement instanceof Long) {
				Serializer.SaveLong(dataOutput, ((Long) mobileNoMapKeyElement).longValue());
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid key type. Key must be Long.");
			}
			if (mobileNoMapValueElement instanceof String) {
				Serializer.SaveString(dataOutput, ((String) mobileNoMapValueElement), "");
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid value type. Value must be String.");
			}
		}

		/* Entry: 예약 필드 */
		Serializer.SaveString(dataOutput, reserved, "");
	}

	/**
	 * Saves the message and returns byte array of saved message.
	 * @return The byte array of saved message buffer.
	 * @exception IOException  An I/O Error occured.
	 * @exception XDRException This exception is thrown if a field is missing or wrong number of element.
	 */
	public byte[] Save() throws IOException, XDRException {
		/* Creates buffer and Creates ByteBuffer using the buffer */
		byte[] buff = new byte[GetMaxLength()];
		ByteBuffer wrapBuff = ByteBuffer.wrap(buff);

		/* Message ID */
		if (!bSubMessageFlag) {
			wrapBuff.putInt(0x09C7B33A);
		}

		/* Header */
		Serializer.SaveMessage(wrapBuff, header);

		/* Entry: 조회된 결과 */
		Vector mobileNoMapKey = new Vector(mobileNoMap.keySet());
		// The same count-then-pairs layout as the stream Save, so both encodings load identically.
		Serializer.SaveInt(wrapBuff, mobileNoMapKey.size());
		for (int i = 0; i < mobileNoMapKey.size(); i++) {
			Object mobileNoMapKeyElement = mobileNoMapKey.elementAt(i);
			Object mobileNoMapValueElement = mobileNoMap.get(mobileNoMapKeyElement);
			if (mobileNoMapKeyElement instanceof Long) {
				Serializer.SaveLong(wrapBuff, ((Long) mobileNoMapKeyElement).longValue());
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid key type. Key must be Long.");
			}
			if (mobileNoMapValueElement instanceof String) {
				Serializer.SaveString(wrapBuff, ((String) mobileNoMapValueElement), "");
			} else {
				throw new XDRException("AnsGetMobileNoListByMemberNoList.Save() - Invalid value type. Value must be String.");
			}
		}

		/* Entry: 예약 필드 */
		Serializer.SaveString(wrapBuff, reserved, "");

		/* Truncates allocated buffer using saved length. */
		byte[] retBuff;
		// Any unused tail from the maximum-size allocation is dropped before returning.
		if (wrapBuff.position() != buff.length) {
			retBuff = new byte[wrapBuff.position()];
			System.arraycopy(buff, 0, retBuff, 0, wrapBuff.position());
		} else {
			retBuff = buff;
		}

		return retBuff;
	}

	/**
	 * Called when this object is used as data field of parent message.
	 * @param bValue TRUE, if it is used by parent message. FALSE, otherwise.
	 */
	public void SetSubMessageFlag(boolean bValue) {
		bSubMessageFlag = bValue;
	}

	/**
	 * The method to determine if this is sub message.
	 * @return TRUE, if it's sub message. FALSE, otherwise.
	 */
	public boolean GetSubMessageFlag() {
		return bSubMessageFlag;
	}
}
