/*
 * Builds a CinemaGeneralObj from SAX events. Each exchange_Item start tag adds a new ExchangeItem
 * to _cinemaGeneral._exchangeItem and increments _count. Each known field end tag stores the
 * trimmed text in buf into that item, and buf is emptied after every end tag, matched or not.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.CinemaGeneralObj;
import com.nortenia.sns.structure.ExchangeItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CinemaGeneralAnalysis extends DefaultHandler{
	private StringBuffer buf = new StringBuffer();
	public CinemaGeneralObj _cinemaGeneral = new CinemaGeneralObj();
	private ExchangeItem _exchangeItem = null;

	public void startDocument()throws SAXException
	{
	}

	public void endDocument()throws SAXException{
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)throws SAXException
	{
		if (localName.equalsIgnoreCase("exchange_Item")){
			_exchangeItem = null;
			_exchangeItem = new ExchangeItem();
			_cinemaGeneral._count = _cinemaGeneral._count + 1;
			_cinemaGeneral._exchangeItem.addElement(_exchangeItem);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		// A field before the first exchange_Item throws NullPointerException, because
		// _exchangeItem is still null; "aid" here fills the exchange item.
		if (localName.equalsIgnoreCase("aid")) {
			_exchangeItem._aid = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("exchange_id")) {
			_exchangeItem._exchange_id = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("TicketName")) {
			_exchangeItem._ticketName = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("ProductSize")) {
			_exchangeItem._productSize = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("HotShellEnd")) {
			_exchangeItem._hotShellEnd = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("CinemaPrice")) {
			_exchangeItem._cinemaPrice = buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("WebMemo")) {
			_exchangeItem._webMemo = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("SalePrice")) {
			_exchangeItem._salePrice = buf.toString().trim();
		}else if (localName.equalsIgnoreCase("add_time")) {
			_exchangeItem._addTime = buf.toString().trim();
		}
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length)
	{
		// Appends every chunk, since one text node can arrive in several calls.
		buf.append(ch, start, length);
	}

}
