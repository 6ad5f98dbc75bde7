// Stand-in for the android-xmlrpc library's XMLRPCException (not served by any registry): the
// checked exception the project's own Net throws when an XML-RPC call fails.
package org.xmlrpc.android;

public class XMLRPCException extends Exception {
	public XMLRPCException(Throwable cause) {
		super(cause);
	}
}
