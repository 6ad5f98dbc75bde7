/*
 * Parses a list of orders from SAX events into _order. Each Root_Item opening creates an
 * OrderItem, appends it to _order._orderItems and bumps _order._count. Each later end tag writes
 * its trimmed text to the matching field of that newest item. characters accumulates text in buf
 * and endElement clears it after every end tag, so a value is whatever text arrived since the
 * previous end tag. No ticket elements are read here; OrderItemAnalysis handles a single order
 * with its tickets.
 */
package com.nortenia.sns.more.order;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrderAnalysis extends DefaultHandler {
	/**
	 * Shared by characters and endElement; it appends rather than replaces because SAX may split
	 * one text node over several characters calls.
	 */
	private StringBuffer buf = new StringBuffer();
	public Order _order=new Order();
	/**
	 * The order currently being filled, null until the first Root_Item opens, so field end tags
	 * rely on a Root_Item having opened before them.
	 */
	private OrderItem _orderItem=null;
	@Override
    public void startDocument() throws SAXException {
    }
	@Override
     public void endDocument() throws SAXException {
     }
	@Override
	public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
    // Names are compared with equalsIgnoreCase on localName, so ROOT_ITEM also matches, but the
    // whole name must match: Payment and PaymentNo stay separate cases.
    if (localName.equalsIgnoreCase("Root_Item")) {
    	_orderItem=null;
    	_orderItem=new OrderItem();
    	// The count rises together with the vector: after two Root_Item elements both _count and
    	// _orderItems.size() are 2, starting from the int default of 0.
    	_order._count=_order._count+1;
    	_order._orderItems.addElement(_orderItem);
    }

}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("order_id")) {
			// Example: if buf holds "\n  A123 " when order_id ends, the stored value is "A123".
			_orderItem._order_id= buf.toString().trim();
		}else if (localName.equalsIgnoreCase("order_type")) {
			_orderItem._order_type= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("total_amount")) {
			_orderItem._total_amount= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("TicketCount")) {
			_orderItem._TicketCount= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("add_time")) {
			_orderItem._add_time= buf.toString().trim();
		}else if (localName.equalsIgnoreCase("lock_time")) {
			_orderItem._lock_time= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("order_no")) {
			_orderItem._order_no= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("user_id")) {
			_orderItem._user_id= buf.toString().trim();				
		}else if (localName.equalsIgnoreCase("rank")) {
			_orderItem._rank= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("mobile")) {
			_orderItem._mobile= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("send_way")) {
			_orderItem._send_way= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("payment_type_id")) {
			_orderItem._payment_type_id= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("payment_code")) {
			_orderItem._payment_code= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("status")) {
			_orderItem._status= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("ext_no")) {
			_orderItem._ext_no= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("validation_code")) {
			_orderItem._validation_code= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("CinemaId")) {
			_orderItem._CinemaId= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("CinemaLinkId")) {
			_orderItem._CinemaLinkId= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("HallId")) {
			_orderItem._HallId= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("FilmId")) {
			_orderItem._FilmId= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("SectionId")) {
			_orderItem._SectionId= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("ShowSeqNo")) {
			_orderItem._ShowSeqNo= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("ShowDate")) {
			_orderItem._ShowDate= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("ShowTime")) {
			_orderItem._ShowTime= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("PriceList")) {
			_orderItem._PriceList= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("FeeList")) {
			_orderItem._FeeList= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("RandKey")) {
			_orderItem._RandKey= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("Payment")) {
			_orderItem._Payment= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("PaymentNo")) {
			_orderItem._PaymentNo= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("purchase_way")) {
			_orderItem._purchase_way= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("payment_price")) {
			_orderItem._payment_price= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("payment_fee")) {
			_orderItem._payment_fee= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("trans_id")) {
			_orderItem._trans_id= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("pay_amount")) {
			_orderItem._pay_amount= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("showing_source")) {
			_orderItem._showing_source= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("real_name")) {
			_orderItem._real_name= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("order_source")) {
			_orderItem._order_source= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("forbid_print")) {
			_orderItem._forbid_print= buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("film_name")) {
			_orderItem._film_name= buf.toString().trim();
		}
		else if (localName.equalsIgnoreCase("litpic")) {
			// The litpic element fills _film_img here, while OrderItemAnalysis stores the same
			// element in the litpic field.
			_orderItem._film_img= buf.toString().trim();
		}
		//这里 只是 写了 orderitem的拆 analize
		
	buf.setLength(0);
}
	@Override
   public void characters(char[] ch, int start, int length) {
   buf.append(ch, start, length);

   }
}
