// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry).
// The stand-in device gives one fixed place whatever the options say.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	public void setCoorType(String coorType) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
