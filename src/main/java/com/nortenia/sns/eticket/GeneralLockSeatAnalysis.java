/*
 * Collects the five order fields of a general-ticket order reply into generalLockSeat as their end
 * tags arrive; the caller reads that object once the parse is over.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.GeneralLockSeat;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 通兑票下单结果解析。
 */
public class GeneralLockSeatAnalysis extends DefaultHandler {
	/**
	 * SAX may deliver one text node in several chunks, so text is appended here and read only at
	 * an end tag.
	 */
	private StringBuffer buf = new StringBuffer();
	public GeneralLockSeat generalLockSeat = new GeneralLockSeat();

	/**
	 * Names are matched case-insensitively; a tag that appears twice keeps its last value, and one
	 * that never appears leaves the field as GeneralLockSeat set it.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("order_id")) {
			generalLockSeat.order_id = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("order_no")) {
			generalLockSeat.order_no = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("pay_amount")) {
			generalLockSeat.pay_amount = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("total_amount")) {
			generalLockSeat.total_amount = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("aid")) {
			generalLockSeat.aid = buf.toString().trim();
		}
		// The buffer is cleared only at end tags, so stray text before a leaf joins its value: in
		// <a>x<aid>5</aid></a>, aid becomes "x5", since trim strips only whitespace.
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
