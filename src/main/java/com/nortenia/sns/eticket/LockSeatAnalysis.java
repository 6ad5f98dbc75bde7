/*
 * Fills _lockSeat from a seat-lock reply while the parse runs. _item records whether the parser is
 * inside a ticket entry. Order-level tags are taken anywhere, but the per-ticket tags count only
 * inside an entry.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.LockSeat;
import com.nortenia.sns.structure.LockSeatTicketItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 锁座结果解析：订单字段进 _lockSeat，每个 ticket_list_Item 追加一张影票。
 * order_id 在影票内时属于影票。
 */
public class LockSeatAnalysis extends DefaultHandler {
	private StringBuffer buf = new StringBuffer();
	public LockSeat _lockSeat = new LockSeat();
	/**
	 * The ticket entry being filled, or null outside one; it decides where order_id goes and
	 * whether ticket tags are kept.
	 */
	private LockSeatTicketItem _item = null;

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// The item joins the vector at its start tag, so an entry with no fields still yields one
		// empty ticket.
		if (localName.equalsIgnoreCase("ticket_list_Item")) {
			_item = new LockSeatTicketItem();
			_lockSeat._lockSeatTicketItem.addElement(_item);
		}
		// Clearing at start tags as well keeps text that comes before a child out of the child's
		// value.
		buf.setLength(0);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		String text = buf.toString().trim();
		// Leaving an entry sends a later order_id back to order level.
		if (localName.equalsIgnoreCase("ticket_list_Item")) {
			_item = null;
		} else if (localName.equalsIgnoreCase("order_id")) {
			if (_item == null) {
				_lockSeat._order_id = text;
			} else {
				_item._order_id = text;
			}
		} else if (localName.equalsIgnoreCase("order_no")) {
			_lockSeat._order_no = text;
		} else if (localName.equalsIgnoreCase("total_amount")) {
			_lockSeat._total_amount = text;
		} else if (localName.equalsIgnoreCase("payment_fee")) {
			_lockSeat._payment_fee = text;
		} else if (localName.equalsIgnoreCase("TicketCount")) {
			_lockSeat._TicketCount = text;
		} else if (_item != null) {
			if (localName.equalsIgnoreCase("seat_name")) {
				_item._seat_name = text;
			} else if (localName.equalsIgnoreCase("sale_fee")) {
				_item._sale_fee = text;
			} else if (localName.equalsIgnoreCase("film_name")) {
				_item._film_name = text;
			} else if (localName.equalsIgnoreCase("cinema_name")) {
				_item._cinema_name = text;
			} else if (localName.equalsIgnoreCase("hall_name")) {
				_item._hall_name = text;
			} else if (localName.equalsIgnoreCase("show_date")) {
				_item._show_date = text;
			} else if (localName.equalsIgnoreCase("show_time")) {
				_item._show_time = text;
			}
		}
		buf.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}
}
