/*
 * Reads code, message and op from a coupon-binding reply into _setCoupon, taking each element's
 * trimmed text at its end tag.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.SetCoupon;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 绑定礼券结果解析：code、message、op。
 */
public class SetCouponAnalysis extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public SetCoupon _setCoupon = new SetCoupon();

	/**
	 * Matched case-insensitively at any depth; a repeated tag keeps its last value, and a missing
	 * one leaves the field as SetCoupon set it.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			_setCoupon._code = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("message")) {
			_setCoupon._message = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("op")) {
			_setCoupon._op = buf.toString().trim();
		}
		// Reset at every end tag, so each value holds only text seen since the previous end tag.
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
