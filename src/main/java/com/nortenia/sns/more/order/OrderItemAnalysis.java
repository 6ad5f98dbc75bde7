/*
 * Parses one order and its tickets from SAX events into _orderItem. Each ticket_list_Item start
 * creates an OrderItemTicketItem, appends it to _orderItem._orderItemTicketItems and makes it the
 * current ticket. endElement then writes the trimmed element text either to the order or to that
 * current ticket. The order_id, add_time and status elements are routed by whether any ticket has
 * started yet, while ticket-only names always go to the current ticket. Text collects in buf
 * through characters and is cleared at every end tag.
 */
package com.nortenia.sns.more.order;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OrderItemAnalysis extends DefaultHandler {
	/**
	 * Text since the previous end tag; it appends because a single text node may arrive in several
	 * characters calls.
	 */
	private StringBuffer buf = new StringBuffer();
	public OrderItem _orderItem=new OrderItem();
	/**
	 * Null until the first ticket_list_Item opens and never set back to null afterwards, so it
	 * marks whether parsing has reached the ticket list.
	 */
	private OrderItemTicketItem _orderItemTicketItem;
	@Override
    public void startDocument() throws SAXException {
    }
	@Override
     public void endDocument() throws SAXException {
     }
	@Override
	public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
    // Matched on localName with equalsIgnoreCase, so the parser must report local names for any
    // case in this class to fire.
    if (localName.equalsIgnoreCase("ticket_list_Item")) {
    	_orderItemTicketItem=null;
    	_orderItemTicketItem=new OrderItemTicketItem();
    	// Appended right away, before its fields are read, so the vector keeps the document order
    	// of the ticket_list_Item elements.
    	_orderItem._orderItemTicketItems.addElement(_orderItemTicketItem);
    }

}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// 尚未进入电影票时，同名字段属于订单本身
		if (localName.equalsIgnoreCase("order_id")) {
			// Before any ticket exists this is the order's own id; once a ticket exists, each
			// order_id goes to the latest ticket, wherever it appears.
			if(_orderItemTicketItem==null){
				_orderItem._order_id= buf.toString().trim();
			}else{
				_orderItemTicketItem._order_id= buf.toString().trim();
			}
			
		
		}else if (localName.equalsIgnoreCase("order_type")) {
			_orderItem._order_type= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("total_amount")) {
			_orderItem._total_amount= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("TicketCount")) {
			_orderItem._TicketCount= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("add_time")) {
			// Uses the same routing as order_id: with two tickets, for example, an add_time inside
			// the second ticket sets only that ticket's _add_time.
			if(_orderItemTicketItem==null){
				//add_time
				_orderItem._add_time= buf.toString().trim();
			}else{
				 _orderItemTicketItem._add_time=buf.toString().trim();
			}
			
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
			// Sets the order status before the ticket list and the ticket status after it, chosen
			// the same way as order_id.
			if(_orderItemTicketItem==null){
				_orderItem._status=buf.toString().trim();
			}else{
				_orderItemTicketItem._status=buf.toString().trim();
			}						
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
		
		}else if (localName.equalsIgnoreCase("HotSellEnd")) {
			_orderItem._hotSellEnd= buf.toString().trim();
	
		}else if (localName.equalsIgnoreCase("litpic")) {
			_orderItem.litpic= buf.toString().trim();
		
		}else if (localName.equalsIgnoreCase("CinemaName")) {
			// CinemaName goes to the order, while the underscored cinema_name further down goes to
			// the current ticket, because equalsIgnoreCase still compares the underscore.
			_orderItem._cinemaName= buf.toString().trim();
		// 以下为电影票字段
		}else if (localName.equalsIgnoreCase("ticket_id")) {
			// Ticket fields from here on are written to _orderItemTicketItem without a null check,
			// so a ticket_list_Item must have opened before them.
			_orderItemTicketItem._ticket_id= buf.toString().trim();
		}else if (localName.equalsIgnoreCase("seat_id")) {
			_orderItemTicketItem._seat_id= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("seq_no")) {
			_orderItemTicketItem._seq_no= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("sale_price")) {
			_orderItemTicketItem._sale_price= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("sale_fee")) {
			_orderItemTicketItem._sale_fee= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("print_time")) {
			_orderItemTicketItem._print_time= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("seat_name")) {
			_orderItemTicketItem._seat_name= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("row_name")) {
			_orderItemTicketItem._row_name= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("col_name")) {
			_orderItemTicketItem._col_name= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("film_name")) {
			// film_name always fills the ticket here and never _orderItem._film_name, which only
			// OrderAnalysis sets.
			_orderItemTicketItem._film_name= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("cinema_name")) {
			_orderItemTicketItem._cinema_name= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("hall_name")) {
			_orderItemTicketItem._hall_name= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("show_seq_no")) {
			// show_seq_no, show_date and show_time are names distinct from the order's ShowSeqNo,
			// ShowDate and ShowTime, so each reaches a different object.
			_orderItemTicketItem._show_seq_no= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("show_date")) {
			_orderItemTicketItem._show_date= buf.toString().trim();			
		}else if (localName.equalsIgnoreCase("show_time")) {
			_orderItemTicketItem._show_time= buf.toString().trim();			
		}
		
	// Clearing after every end tag, including ticket_list_Item itself, keeps the text of one
	// element out of the next.
	buf.setLength(0);
}
	@Override
   public void characters(char[] ch, int start, int length) {
   buf.append(ch, start, length);

   }
}
