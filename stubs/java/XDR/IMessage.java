/*
 * Stand-in for the outside XDR runtime library (not available): the interface every generated
 * message implements.
 */
package XDR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IMessage {

	int GetID();

	String GetName();

	int GetLength() throws XDRException;

	int GetMaxLength() throws XDRException;

	/** Loads the message from the buffer at the offset and returns the number of bytes read. */
	int Load(byte[] buff, int nOffset) throws IOException, XDRException;

	void Load(InputStream is) throws IOException, XDRException;

	void Save(OutputStream os) throws IOException, XDRException;

	byte[] Save() throws IOException, XDRException;

	void SetSubMessageFlag(boolean bSubMessage);

	boolean GetSubMessageFlag();
}
