/*
 * Pulls order_id out of an order-confirmation reply into _orderFix and ignores every other
 * element.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.OrderFix;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 订单确认结果解析：order_id。
 */
public class OrderFixAnalysis extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public OrderFix _orderFix = new OrderFix();

	/**
	 * With several order_id tags the last one wins; with none, _order_id stays as OrderFix set it.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("order_id")) {
			_orderFix._order_id = buf.toString().trim();
		}
		// Cleared only at end tags, so text just before the tag inside its parent joins the value.
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
