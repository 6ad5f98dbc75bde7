// Stand-in for the Alipay secure-pay service that com.nortenia.sns.alipay.MobileSecurePayer talks to
// (a billing service; not served by any registry). It always answers with a cancelled payment
// (resultStatus 6001), unless a test's own call to setPaid(true) has made it answer paid (9000).
package stubs.alipay;

public final class SecurePayService {
	private static volatile boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Reports installed on every call, without looking at the device.
	 */
	public static boolean isInstalled() {
		return true;
	}

	/** Answers in the client's result format: resultStatus={..};memo={..};result={..} */
	public static String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
