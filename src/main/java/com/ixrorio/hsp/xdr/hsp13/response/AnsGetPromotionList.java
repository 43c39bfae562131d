/*
 * Carries the answer to a promotion-list request: a header, an int result and a counted list of
 * promotion entries. On the wire, the optional int identifier comes first, then header, result, an
 * int element count, and each element in list order. GetLength and GetMaxLength size the list by
 * asking each element for its own length. Both Save forms write the count before the elements, and
 * both Load forms read the count and rebuild the list as PromotionEx objects. Load and Save must
 * stay in step on this order.
 */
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
import java.util.Vector;

public class AnsGetPromotionList implements IMessage {

	public AnsHeader header = new AnsHeader();
	public int result;
	/**
	 * Holds elements of any type, but every length and save method throws XDRException on an
	 * element that is not an XDR.IMessage. Load fills the list only with PromotionEx.
	 */
	public Vector promotionList = new Vector();

	// 전문 구분자
	public static final int nMsgID = 229644106;

	/**
	 * When true, the identifier is skipped in every length, load and save method, so the header
	 * comes first.
	 */
	private boolean bSubMessageFlag = false;

	public AnsGetPromotionList() {		
	}

	public int GetID() {
		return AnsGetPromotionList.nMsgID;
	}

	public int GetLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(AnsGetPromotionList.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.result);

		// promotionList
		nLength += 4; // VectorSize

		for (int i = 0; i < this.promotionList.size(); i++) {
			Object obj = this.promotionList.elementAt(i);

			if (obj instanceof XDR.IMessage) {
				nLength += Serializer.GetMessageLength((XDR.IMessage) obj);
			} else {
				throw new XDRException(
						"AnsGetPromotionList.GetLength() - Invalid element type. "
								+ "Element type must be XDR.IMessage.");
			}
		}

		return nLength;
	}

	/**
	 * Sums the same terms as GetLength, including per-element message lengths. Save() allocates
	 * this many bytes, so both must match what the save loops write.
	 */
	public int GetMaxLength() throws XDRException {
		int nLength = 0;

		if (false == bSubMessageFlag) {
			nLength += Serializer.GetIntLength(AnsGetPromotionList.nMsgID);
		}

		nLength += Serializer.GetMessageLength(this.header);
		nLength += Serializer.GetIntLength(this.result);

		// promotionList
		nLength += 4; // VectorSize

		for (int i = 0; i < this.promotionList.size(); i++) {
			Object obj = this.promotionList.elementAt(i);

			if (obj instanceof XDR.IMessage) {
				nLength += Serializer.GetMessageLength((XDR.IMessage) obj);
			} else {
				throw new XDRException(
						"AnsGetPromotionList.GetLength() - Invalid element type. "
								+ "Element type must be XDR.IMessage.");
			}
		}

		return nLength;
	}

	public String GetName() {
		return "AnsGetPromotionList";
	}

	public boolean GetSubMessageFlag() {
		return this.bSubMessageFlag;
	}

	public int Load(byte[] bytes, int nOffset) throws IOException,
			XDRException {
		if (nOffset >= bytes.length || nOffset < 0) {
			throw new XDRException(
					"AnsGetPromotionList.Load() - Invalid value of offset");
		}

		ByteBuffer buf = ByteBuffer.wrap(bytes);

		((Buffer) buf).position(nOffset);

		// The identifier is checked before the header, result or list are touched.
		if (false == bSubMessageFlag) {
			if (AnsGetPromotionList.nMsgID != buf.getInt()) {
				throw new XDRException(
						"AnsGetPromotionList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(buf, this.header);
		this.result = Serializer.LoadInt(buf);

		// promotionList
		this.promotionList.clear();

		int nPromotionListSize = Serializer.LoadInt(buf);

		// A count of 0 or below skips the loop and leaves the list empty. With a count of 2, two
		// PromotionEx objects are loaded one after another, in order.
		for (int i = 0; i < nPromotionListSize; i++) {
			PromotionEx element = new PromotionEx();
			Serializer.LoadMessage(buf, element);
			this.promotionList.addElement(element);
		}

		// Returns the bytes consumed from nOffset, covering the header, result, count and all
		// elements.
		return buf.position() - nOffset;
	}

	public void Load(InputStream is) throws IOException, XDRException {
		DataInputStream in = new DataInputStream(is);

		if (false == bSubMessageFlag) {
			if (AnsGetPromotionList.nMsgID != in.readInt()) {
				throw new XDRException(
						"AnsGetPromotionList.Load() - Invalid message identifier");
			}
		}

		Serializer.LoadMessage(in, this.header);
		this.result = Serializer.LoadInt(in);

		// promotionList
		this.promotionList.clear();

		int nPromotionListSize = Serializer.LoadInt(in);

		for (int i = 0; i < nPromotionListSize; i++) {
			PromotionEx element = new PromotionEx();
			Serializer.LoadMessage(in, element);
			this.promotionList.addElement(element);
		}
	}

	public void Save(OutputStream os) throws IOException, XDRException {
		DataOutputStream out = new DataOutputStream(os);

		if (false == bSubMessageFlag) {
			out.writeInt(AnsGetPromotionList.nMsgID);
		}

		Serializer.SaveMessage(out, this.header);
		Serializer.SaveInt(out, this.result);

		// promotionList
		Serializer.SaveInt(out, this.promotionList.size()); // VectorSize

		// If an element is not an XDR.IMessage, the count and any earlier elements have already
		// reached the stream when the exception is thrown.
		for (int i = 0; i < this.promotionList.size(); i++) {
			Object obj = this.promotionList.elementAt(i);

			if (obj instanceof XDR.IMessage) {
				Serializer.SaveMessage(out, (XDR.IMessage) obj);
			} else {
				throw new XDRException(
						"AnsGetPromotionList.GetLength() - Invalid element type. "
								+ "Element type must be XDR.IMessage.");
			}
		}
	}

	public byte[] Save() throws IOException, XDRException {
		// Allocates GetMaxLength bytes, which first checks the element types. Writing then follows
		// the same count-then-elements order.
		byte[] bytes = new byte[GetMaxLength()];
		ByteBuffer buf = ByteBuffer.wrap(bytes);

		if (false == bSubMessageFlag) {
			buf.putInt(AnsGetPromotionList.nMsgID);
		}

		Serializer.SaveMessage(buf, this.header);
		Serializer.SaveInt(buf, this.result);

		// promotionList
		Serializer.SaveInt(buf, this.promotionList.size());

		for (int i = 0; i < this.promotionList.size(); i++) {
			Object obj = this.promotionList.elementAt(i);

			if (obj instanceof XDR.IMessage) {
				Serializer.SaveMessage(buf, (XDR.IMessage) obj);
			} else {
				throw new XDRException(
						"AnsGetPromotionList.GetLength() - Invalid element type. "
								+ "Element type must be XDR.IMessage.");
			}
		}

		// Trims the array only if the writes ended before its end; otherwise the array is returned
		// as is.
		if (buf.position() != bytes.length) {
			byte[] newBytes = new byte[buf.position()];
			System.arraycopy(bytes, 0, newBytes, 0, buf.position());
			return newBytes;
		}

		return bytes;
	}

	public void SetSubMessageFlag(boolean bSubMessageFlag) {
		this.bSubMessageFlag = bSubMessageFlag;
	}

	
}
