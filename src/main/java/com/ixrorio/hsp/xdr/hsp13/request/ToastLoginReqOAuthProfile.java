package com.ixrorio.hsp.xdr.hsp13.request;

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

/**
 * Ixrorio Toast 인증정보
 */
public class ToastLoginReqOAuthProfile implements IMessage {

	/** Message identifier of this message */
	public static final int nMsgID = 0x054F7A3A;

	/** Nickname */
	public String nickname;

	/** Profile Image URL */
	public String profileImageURL;

	/** Ixrorio User ID */
	public String userID;

	/** Toast Member Indetifier */
	public String hashedTalkUserID;

	/** Reserved */
	public String reserved;

	/** Value to determine message is sub message or not */
	private boolean bSubMessageFlag = false;

	/**
	 * Constructs a ToastLoginReqOAuthProfile object.
	 */
	public ToastLoginReqOAuthProfile() {
	}

	/**
	 * Returns message identifier.
	 * 
	 * @return The message indentifier.
	 */
	public int GetID() {
		// Matches nMsgID; the ID is hard-coded in every method, so changing it means changing all
		// of them.
		return 0x054F7A3A;
	}

	/**
	 * Returns the name of message.
	 * 
	 * @return The name of message.
	 */
	public String GetName() {
		return "ToastLoginReqOAuthProfile";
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
		// Sums the encoded size of every field in wire order; a sub message omits the 4-byte ID
		// because its parent frames it.
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x054F7A3A);
		}

		/* Header - No Entry */

		/* Entry: Nickname */
		nLength += Serializer.GetStringLength(nickname, "");

		/* Entry: Profile Image URL */
		nLength += Serializer.GetStringLength(profileImageURL, "");

		/* Entry: Ixrorio User ID */
		nLength += Serializer.GetStringLength(userID, "");

		/* Entry: Toast Member Indetifier */
		nLength += Serializer.GetStringLength(hashedTalkUserID, "");

		/* Entry: Reserved */
		nLength += Serializer.GetStringLength(reserved, "");

		return nLength;
	}

	/**
	 * Upper bound used by Save() to size its buffer; it must never be smaller than what Save()
	 * actually writes, or the ByteBuffer overflows.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x054F7A3A);
		}

		/* Header - No Entry */

		/* Entry: Nickname */
		nLength += Serializer.GetStringMaxLength(nickname, "");

		/* Entry: Profile Image URL */
		nLength += Serializer.GetStringMaxLength(profileImageURL, "");

		/* Entry: Ixrorio User ID */
		nLength += Serializer.GetStringMaxLength(userID, "");

		/* Entry: Toast Member Indetifier */
		nLength += Serializer.GetStringMaxLength(hashedTalkUserID, "");

		/* Entry: Reserved */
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
			// The offset must be inside the array; an offset equal to buff.length is rejected even
			// when nothing would remain to read.
			throw new XDRException("ToastLoginReqOAuthProfile.Load() - Invalid value of offset");
		}

		/* Creates ByteBuffer and sets the offset */
		ByteBuffer wrapBuff = ByteBuffer.wrap(buff);
		((Buffer) wrapBuff).position(nOffset);

		/* Validates message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			if (0x054F7A3A != wrapBuff.getInt()) {
				throw new XDRException("ToastLoginReqOAuthProfile.Load() - Invalid message identifier");
			}
		}

		/* Header - No Entry */

		/* Entry: Nickname */
		nickname = Serializer.LoadString(wrapBuff, "");

		/* Entry: Profile Image URL */
		profileImageURL = Serializer.LoadString(wrapBuff, "");

		/* Entry: Ixrorio User ID */
		userID = Serializer.LoadString(wrapBuff, "");

		/* Entry: Toast Member Indetifier */
		hashedTalkUserID = Serializer.LoadString(wrapBuff, "");

		/* Entry: Reserved */
		reserved = Serializer.LoadString(wrapBuff, "");

		// Returns only the bytes this message consumed, so a caller can continue parsing the same
		// buffer at nOffset plus the result.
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
			if (0x054F7A3A != dataInput.readInt()) {
				throw new XDRException("ToastLoginReqOAuthProfile.Load() - Invalid message identifier");
			}
		}

		/* Header - No Entry */

		/* Entry: Nickname */
		nickname = Serializer.LoadString(dataInput, "");

		/* Entry: Profile Image URL */
		profileImageURL = Serializer.LoadString(dataInput, "");

		/* Entry: Ixrorio User ID */
		userID = Serializer.LoadString(dataInput, "");

		/* Entry: Toast Member Indetifier */
		hashedTalkUserID = Serializer.LoadString(dataInput, "");

		/* Entry: Reserved */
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
			// Field order here must match Load and GetLength exactly: ID, nickname,
			// profileImageURL, userID, hashedTalkUserID, reserved. Reordering breaks decoding of
			// existing peers.
			dataOutput.writeInt(0x054F7A3A);
		}

		/* Entry: Nickname */
		Serializer.SaveString(dataOutput, nickname, "");

		/* Entry: Profile Image URL */
		Serializer.SaveString(dataOutput, profileImageURL, "");

		/* Entry: Ixrorio User ID */
		Serializer.SaveString(dataOutput, userID, "");

		/* Entry: Toast Member Indetifier */
		Serializer.SaveString(dataOutput, hashedTalkUserID, "");

		/* Entry: Reserved */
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
		// The buffer is sized by GetMaxLength(), and any surplus is trimmed after writing.
		ByteBuffer wrapBuff = ByteBuffer.wrap(buff);

		/* Message ID */
		if (!bSubMessageFlag) {
			wrapBuff.putInt(0x054F7A3A);
		}

		/* Entry: Nickname */
		Serializer.SaveString(wrapBuff, nickname, "");

		/* Entry: Profile Image URL */
		Serializer.SaveString(wrapBuff, profileImageURL, "");

		/* Entry: Ixrorio User ID */
		Serializer.SaveString(wrapBuff, userID, "");

		/* Entry: Toast Member Indetifier */
		Serializer.SaveString(wrapBuff, hashedTalkUserID, "");

		/* Entry: Reserved */
		Serializer.SaveString(wrapBuff, reserved, "");

		/* Truncates allocated buffer using saved length. */
		byte[] retBuff;
		// When the strings encode shorter than their maximum, the written prefix is copied out so
		// the result holds no trailing zero bytes.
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
		// Must be set before Load or Save, since it decides whether the 4-byte ID is read or
		// written.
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
