/*
 * Keeps the trimmed text of the last code element seen at any depth, clearing its buffer at every
 * end tag; all other elements are ignored.
 */
package com.nortenia.sns.more.order;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 取消订单/修改订单手机号结果解析：code（"1" 为成功，无 code 时为 null）。
 */
public class CanelOrdreAnalysis extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public String code;

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("code")) {
			code = buf.toString().trim();
		}
		// Without this reset, text from earlier elements would precede the code value and break
		// the comparison with "1".
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
