// Stand-in for the Tencent Open SDK's NetworkUnavailableException (not served by any registry).
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
