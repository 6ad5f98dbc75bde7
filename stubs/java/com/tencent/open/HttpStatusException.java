// Stand-in for the Tencent Open SDK's HttpStatusException (not served by any registry).
package com.tencent.open;

public class HttpStatusException extends Exception {
}
