/*
 * Collects coupon records from SAX events into getCoupons: each info_list_Item start tag creates a
 * fresh GetCouponItem, end tags copy the trimmed buffered text into it, and the end of
 * remain_value appends it to couponItems. Tag names are matched case-insensitively on localName.
 */
package com.nortenia.sns.tickets;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetCouponHander extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public GetCoupons getCoupons = new GetCoupons();
	public GetCouponItem info_list_Item;

	public void startDocument() throws SAXException {
	};

	public void endDocument() throws SAXException {
	};

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("info_list_Item")) {
			info_list_Item = null;
			info_list_Item = new GetCouponItem();
		}
	};

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			getCoupons.code = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("info_id")) {
			info_list_Item._info_id = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("remain_value")) {
			// Appends by reference, so fields closed after remain_value still reach the stored
			// item; remain_value's own text is not kept.
			getCoupons.couponItems.addElement(info_list_Item);
		} else if (localName.equalsIgnoreCase("serial_number")) {
			info_list_Item._serial_number = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("used_value")) {
			info_list_Item._used_value = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("used_amount")) {
			info_list_Item._used_amount = buf.toString().trim();
		}
		// Reset after every end tag, so buf holds only the text since the previous one.
		buf.setLength(0);
	};

	public void characters(char ch[], int start, int length) {
		buf.append(ch, start, length);
	}
}
