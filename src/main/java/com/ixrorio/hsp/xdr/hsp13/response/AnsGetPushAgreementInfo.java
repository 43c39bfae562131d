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
 * PUSH 동의 상태 조회 응답.
 */
public class AnsGetPushAgreementInfo implements IMessage {

	/** Message identifier of this message */
	public static final int nMsgID = 0x0E80423A;

	/** 기본 헤더 정보 */
	public AnsHeader header;

	/** PUSH 동의 여부 */
	public boolean agreementYN;

	/** PUSH 동의 날자 */
	public long agreementDate;

	/** 야간 PUSH 동의 여부 */
	public boolean agreementForNightYN;

	/** 야간 PUSH 동의 날자 */
	public long agreementForNightDate;

	/** Reserved */
	public String reserved;

	/** Value to determine message is sub message or not */
	private boolean bSubMessageFlag = false;

	/**
	 * Constructs a AnsGetPushAgreementInfo object.
	 */
	public AnsGetPushAgreementInfo() {
		// The header is created up front because Load fills it in place rather than replacing it.
		header = new AnsHeader();
	}

	/**
	 * Returns message identifier.
	 * 
	 * @return The message indentifier.
	 */
	public int GetID() {
		// Must equal nMsgID; Load compares the incoming ID against this same literal.
		return 0x0E80423A;
	}

	/**
	 * Returns the name of message.
	 * 
	 * @return The name of message.
	 */
	public String GetName() {
		return "AnsGetPushAgreementInfo";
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
		// The encoded order puts reserved right after the header and before the agreement fields.
		// That order differs from the field declarations and must stay the same in all six
		// methods.
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x0E80423A);
		}

		/* Header */
		nLength += Serializer.GetMessageLength(header);

		/* Entry: Reserved */
		nLength += Serializer.GetStringLength(reserved, "");

		/* Entry: PUSH 동의 여부 */
		nLength += Serializer.GetBooleanLength(agreementYN);

		/* Entry: PUSH 동의 날자 */
		nLength += Serializer.GetLongLength(agreementDate);

		/* Entry: 야간 PUSH 동의 여부 */
		nLength += Serializer.GetBooleanLength(agreementForNightYN);

		/* Entry: 야간 PUSH 동의 날자 */
		nLength += Serializer.GetLongLength(agreementForNightDate);

		return nLength;
	}

	/**
	 * Only the reserved string varies in size; the booleans and longs are fixed-size, so the two
	 * length methods differ only there.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		/* Message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			nLength += Serializer.GetIntLength(0x0E80423A);
		}

		/* Header */
		nLength += Serializer.GetMessageLength(header);

		/* Entry: Reserved */
		nLength += Serializer.GetStringMaxLength(reserved, "");

		/* Entry: PUSH 동의 여부 */
		nLength += Serializer.GetBooleanLength(agreementYN);

		/* Entry: PUSH 동의 날자 */
		nLength += Serializer.GetLongLength(agreementDate);

		/* Entry: 야간 PUSH 동의 여부 */
		nLength += Serializer.GetBooleanLength(agreementForNightYN);

		/* Entry: 야간 PUSH 동의 날자 */
		nLength += Serializer.GetLongLength(agreementForNightDate);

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
			// Rejects an offset outside the array before the ByteBuffer position is set.
			throw new XDRException("AnsGetPushAgreementInfo.Load() - Invalid value of offset");
		}

		/* Creates ByteBuffer and sets the offset */
		ByteBuffer wrapBuff = ByteBuffer.wrap(buff);
		((Buffer) wrapBuff).position(nOffset);

		/* Validates message ID */
		if (!bSubMessageFlag) {
			/* Message ID */
			if (0x0E80423A != wrapBuff.getInt()) {
				// Reading goes reserved, agreementYN, agreementDate, agreementForNightYN,
				// agreementForNightDate, mirroring Save.
				throw new XDRException("AnsGetPushAgreementInfo.Load() - Invalid message identifier");
			}
		}

		/* Header */
		Serializer.LoadMessage(wrapBuff, header);

		/* Entry: Reserved */
		reserved = Serializer.LoadString(wrapBuff, "");

		/* Entry: PUSH 동의 여부 */
		agreementYN = Serializer.LoadBoolean(wrapBuff);

		/* Entry: PUSH 동의 날자 */
		agreementDate = Serializer.LoadLong(wrapBuff);

		/* Entry: 야간 PUSH 동의 여부 */
		agreementForNightYN = Serializer.LoadBoolean(wrapBuff);

		/* Entry: 야간 PUSH 동의 날자 */
		agreementForNightDate = Serializer.LoadLong(wrapBuff);

		// The result counts bytes from nOffset, including the ID only when this is not a sub
		// message.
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
			if (0x0E80423A != dataInput.readInt()) {
				throw new XDRException("AnsGetPushAgreementInfo.Load() - Invalid message identifier");
			}
		}

		/* Header */
		Serializer.LoadMessage(dataInput, header);

		/* Entry: Reserved */
		reserved = Serializer.LoadString(dataInput, "");

		/* Entry: PUSH 동의 여부 */
		agreementYN = Serializer.LoadBoolean(dataInput);

		/* Entry: PUSH 동의 날자 */
		agreementDate = Serializer.LoadLong(dataInput);

		/* Entry: 야간 PUSH 동의 여부 */
		agreementForNightYN = Serializer.LoadBoolean(dataInput);

		/* Entry: 야간 PUSH 동의 날자 */
		agreementForNightDate = Serializer.LoadLong(dataInput);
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
			// The ID is written only for a top-level message; a parent writing this as a sub
			// message supplies its own framing.
			dataOutput.writeInt(0x0E80423A);
		}

		/* Header */
		Serializer.SaveMessage(dataOutput, header);

		/* Entry: Reserved */
		Serializer.SaveString(dataOutput, reserved, "");

		/* Entry: PUSH 동의 여부 */
		Serializer.SaveBoolean(dataOutput, agreementYN);

		/* Entry: PUSH 동의 날자 */
		Serializer.SaveLong(dataOutput, agreementDate);

		/* Entry: 야간 PUSH 동의 여부 */
		Serializer.SaveBoolean(dataOutput, agreementForNightYN);

		/* Entry: 야간 PUSH 동의 날자 */
		Serializer.SaveLong(dataOutput, agreementForNightDate);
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
			wrapBuff.putInt(0x0E80423A);
		}

		/* Header */
		Serializer.SaveMessage(wrapBuff, header);

		/* Entry: Reserved */
		Serializer.SaveString(wrapBuff, reserved, "");

		/* Entry: PUSH 동의 여부 */
		Serializer.SaveBoolean(wrapBuff, agreementYN);

		/* Entry: PUSH 동의 날자 */
		Serializer.SaveLong(wrapBuff, agreementDate);

		/* Entry: 야간 PUSH 동의 여부 */
		Serializer.SaveBoolean(wrapBuff, agreementForNightYN);

		/* Entry: 야간 PUSH 동의 날자 */
		Serializer.SaveLong(wrapBuff, agreementForNightDate);

		/* Truncates allocated buffer using saved length. */
		byte[] retBuff;
		// The buffer is trimmed to the written length whenever reserved encodes shorter than its
		// maximum.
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
		// Load and Save both read this flag, so a sender and receiver must agree on it or decoding
		// shifts by 4 bytes.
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
