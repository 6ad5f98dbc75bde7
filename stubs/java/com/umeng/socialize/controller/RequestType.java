// Stand-in for Umeng social's com.umeng.socialize.controller.RequestType (not served by any registry).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
