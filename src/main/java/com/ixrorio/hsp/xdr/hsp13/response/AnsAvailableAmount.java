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

/**
 * 잔액체크 응답.
 */
public class AnsAvailableAmount implements IMessage {

	/** Message identifier of this message */
	public static final int nMsgID = 0x04886FDA;

	/** 기본 헤더 정보 */
	public AnsHeader header;

	/** 메시지 */
	public String message;

	/** 잔액 */
	public long availableAmount;

	/** 한도정보 JSON */
	public String limitJsonInfo;

	/** Value to determine message is sub message or not */
	private boolean bSubMessageFlag = false;

	/**
	 * Constructs a AnsAvailableAmount object.
	 */
	public AnsAvailableAmount() {
		// The header is created here and filled in place by Load, so it is never null after
		// construction.
		header = new AnsHeader();
	}

	/**
	 * Returns message identifier.
	 * 
	 * @return The message indentifier.
	 */
	public int GetID() {
		return 0x04886FDA;
	}

	/**
	 * Returns the name of message.
	 * 
	 * @return The name of message.
	 */
	public String GetName() {
		return "AnsAvailableAmount";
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
		// Wire order is ID (only when not a sub message), header, message, availableAmount as a
		// long, limitJsonInfo.
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x04886FDA);
		}

		/* Header */
		nLength += Serializer.GetMessageLength(header);

		/* Entry: 메시지 */
		nLength += Serializer.GetStringLength(message, "");

		/* Entry: 잔액 */
		nLength += Serializer.GetLongLength(availableAmount);

		/* Entry: 한도정보 JSON */
		nLength += Serializer.GetStringLength(limitJsonInfo, "");

		return nLength;
	}

	/**
	 * Same layout as GetLength, but string fields use their maximum size so that Save() can
	 * allocate before writing.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x04886FDA);
		}

		/* Header */
		nLength += Serializer.GetMessageLength(header);

		/* Entry: 메시지 */
		nLength += Serializer.GetStringMaxLength(message, "");

		/* Entry: 잔액 */
		nLength += Serializer.GetLongLength(availableAmount);

		/* Entry: 한도정보 JSON */
		nLength += Serializer.GetStringMaxLength(limitJsonInfo, "");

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
			// Offsets outside 0..buff.length-1 are rejected before any read is attempted.
			throw new XDRException("AnsAvailableAmount.Load() - Invalid value of offset");
		}

		/* Creates ByteBuffer and sets the offset */
		ByteBuffer wrapBuff = ByteBuffer.wrap(buff);
		((Buffer) wrapBuff).position(nOffset);

		/* Validates message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			if (0x04886FDA != wrapBuff.getInt()) {
				throw new XDRException("AnsAvailableAmount.Load() - Invalid message identifier");
			}
		}

		/* Header */
		Serializer.LoadMessage(wrapBuff, header);

		/* Entry: 메시지 */
		message = Serializer.LoadString(wrapBuff, "");

		/* Entry: 잔액 */
		availableAmount = Serializer.LoadLong(wrapBuff);

		/* Entry: 한도정보 JSON */
		limitJsonInfo = Serializer.LoadString(wrapBuff, "");

		// Byte count consumed, which includes the nested header.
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
			if (0x04886FDA != dataInput.readInt()) {
				throw new XDRException("AnsAvailableAmount.Load() - Invalid message identifier");
			}
		}

		/* Header */
		Serializer.LoadMessage(dataInput, header);

		/* Entry: 메시지 */
		message = Serializer.LoadString(dataInput, "");

		/* Entry: 잔액 */
		availableAmount = Serializer.LoadLong(dataInput);

		/* Entry: 한도정보 JSON */
		limitJsonInfo = Serializer.LoadString(dataInput, "");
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
			// The header is written as an embedded message directly after the ID; Load reads it
			// back at the same position.
			dataOutput.writeInt(0x04886FDA);
		}

		/* Header */
		Serializer.SaveMessage(dataOutput, header);

		/* Entry: 메시지 */
		Serializer.SaveString(dataOutput, message, "");

		/* Entry: 잔액 */
		Serializer.SaveLong(dataOutput, availableAmount);

		/* Entry: 한도정보 JSON */
		Serializer.SaveString(dataOutput, limitJsonInfo, "");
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
			wrapBuff.putInt(0x04886FDA);
		}

		/* Header */
		Serializer.SaveMessage(wrapBuff, header);

		/* Entry: 메시지 */
		Serializer.SaveString(wrapBuff, message, "");

		/* Entry: 잔액 */
		Serializer.SaveLong(wrapBuff, availableAmount);

		/* Entry: 한도정보 JSON */
		Serializer.SaveString(wrapBuff, limitJsonInfo, "");

		/* Truncates allocated buffer using saved length. */
		byte[] retBuff;
		// The buffer was sized by GetMaxLength(), so the written length can be shorter; only the
		// written prefix is returned.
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
		// Controls whether the leading message ID is part of the encoding for every Load, Save and
		// length call.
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
