/*
 * Stand-in for the outside XDR runtime library (not available): the checked exception its
 * messages throw when a frame or a field is invalid.
 */
package XDR;

public class XDRException extends Exception {

	public XDRException(String message) {
		super(message);
	}
}
