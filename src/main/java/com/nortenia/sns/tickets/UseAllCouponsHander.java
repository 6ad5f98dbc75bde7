/*
 * SAX handler that gathers each element's text in a buffer. At the end tag it stores the trimmed
 * text in the matching field of its public UseCouponsObj, which the caller reads once parsing is
 * done.
 */
package com.nortenia.sns.tickets;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用优惠券全额支付订单的结果解析。order_id 不为 "0" 表示已支付。
 */
public class UseAllCouponsHander extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public UseCouponsObj ueCouponsObj = new UseCouponsObj();

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			ueCouponsObj.code = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("message")) {
			ueCouponsObj.message = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("order_id")) {
			ueCouponsObj.order_id = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("order_no")) {
			ueCouponsObj.order_no = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("validation_code")) {
			ueCouponsObj.validation_code = buf.toString().trim();
		}
		// Cleared after every end tag, matched or not, so each field gets only its own element's
		// text.
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
