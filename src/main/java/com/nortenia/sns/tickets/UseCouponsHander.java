/*
 * SAX handler that keeps only the trimmed text of the code and message elements in its public
 * UseCouponsObj; any other element's text is collected and then thrown away.
 */
package com.nortenia.sns.tickets;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 取消优惠券结果解析：code（"1" 为成功）、message。
 */
public class UseCouponsHander extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public UseCouponsObj ueCouponsObj = new UseCouponsObj();

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			ueCouponsObj.code = buf.toString().trim();
		} else if (localName.equalsIgnoreCase("message")) {
			ueCouponsObj.message = buf.toString().trim();
		}
		buf.setLength(0);
	}

	/**
	 * The parser may split one text node over several calls, so the pieces are appended.
	 */
	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
