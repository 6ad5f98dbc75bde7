// Starts the stand-ins for the app's two backends (the JSON API and the XML-RPC ticket service) on
// loopback, in-process, and points the app's settings at them. Called by the start and the tests
// before the app's classes use those settings.
package stubs;

import com.nortenia.sns.WholeData;
import com.nortenia.sns.eticket.Constant;
import com.nortenia.sns.im.util.XmppTool;

public final class StandIns {
	private static boolean started;

	public static synchronized void start() {
		if (started)
			return;
		// Both servers take ports the system picks, so these URLs change with every run.
		String api = ApiServer.start();
		WholeData.serviceJsonUrl = api + "/Android/Page/index";
		WholeData.serviceJsonUrl_IOS = api + "/Api/Page/index?format_type=json";
		WholeData.rootUrl = WholeData.imgUrl = WholeData.imgUrl1 = WholeData.uHeadImgAdd = api + "/";
		String tickets = TicketServer.start();
		Constant.URL = tickets + "/fpxmlrpc/ipapi";
		Constant.VENUE_URL = tickets + "/api/kiosk/venue.php";
		XmppTool.host = "127.0.0.1";
		started = true;
	}
}
