/*
 * Builds a Province tree from SAX parse events for a province, city and district list. Opening
 * province_Item, city_list_Item and district_list_Item tags each create a node, append it to the
 * current node one level up, make it current at its level and clear the deeper levels. On each id,
 * name, level or upid end tag, the text gathered by characters is written into the deepest current
 * node, and the buffer is then emptied. All state lives in the instance fields, so one instance
 * serves one parse, and the result is read from _province afterwards.
 */
package com.nortenia.sns.eticket;

import com.nortenia.sns.structure.Province;
import com.nortenia.sns.structure.ProvinceItem;
import com.nortenia.sns.structure.ProvinceItemCityItem;
import com.nortenia.sns.structure.ProvinceItemCityItemDistrictItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProvinceCityAnalysis extends DefaultHandler {
	    /**
	     * Collects the text of the element being read; a parser can deliver one text node in
	     * several chunks, so text is appended here and only read at the end tag.
	     */
	    private StringBuffer buf = new StringBuffer();
		public Province _province = new Province();
	    /**
	     * Current node at each depth; whichever deeper pointer is non-null decides where a leaf
	     * field is written.
	     */
	    private ProvinceItem _provinceItem = null;
	    private ProvinceItemCityItem _provinceItemCityItem = null;
	    private ProvinceItemCityItemDistrictItem _provinceItemCityItemDistrictItem = null;


	    //接收文档的开始的通知。
	    @Override
	    public void startDocument() throws SAXException {
	    }

	    //接收文档的结尾的通知。
	    @Override
	    public void endDocument() throws SAXException {
	    }


	    @Override
	    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
	            throws SAXException {
	    	// Tags are matched case-insensitively on localName. A new province clears the current
	    	// city and district so its own fields are not routed into the previous province's
	    	// children.
	    	if(localName.equalsIgnoreCase("province_Item")){
	    		 _provinceItem = null;
	 	    	 _provinceItemCityItem = null;
	 	         _provinceItemCityItemDistrictItem = null;
	    		_provinceItem = new ProvinceItem();

	    		 // _count rises once per province_Item, so it equals the number of entries added
	    		 // to _provinceItems.
	    		 _province._count++;
	    		_province._provinceItems.addElement(_provinceItem);
	    	}else if(localName.equalsIgnoreCase("city_list_Item")){
	    		 _provinceItemCityItem = null;
	    		 _provinceItemCityItemDistrictItem = null;
	    		_provinceItemCityItem = new ProvinceItemCityItem();
	    		// Relies on a province_Item opened earlier; the city is attached to the most
	    		// recent one.
	    		_provinceItem._provinceItemCityItems.addElement(_provinceItemCityItem);
	    	}else if(localName.equalsIgnoreCase("district_list_Item")){
	    		_provinceItemCityItemDistrictItem = null;
	    		_provinceItemCityItemDistrictItem = new ProvinceItemCityItemDistrictItem();
	    		_provinceItemCityItem._provinceItemCityItemDistrictItems.addElement(_provinceItemCityItemDistrictItem);
	    	}
	    }


	    @Override
	    public void endElement(String namespaceURI, String localName, String qName)
	            throws SAXException {
	           // Writes to the deepest node opened so far. Pointers are not cleared on end tags,
	           // so a province's own id must come before its first city_list_Item, or it lands on
	           // that city.
	           if(localName.equalsIgnoreCase("id")){
	        	   if( _provinceItemCityItemDistrictItem != null)
	        		    _provinceItemCityItemDistrictItem._id = buf.toString().trim();
	        	    else if(_provinceItemCityItem != null)
	        	    	_provinceItemCityItem._id = buf.toString().trim();
	        	   else
	        	    	_provinceItem._id = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("name")){
	        	   if( _provinceItemCityItemDistrictItem != null)
	        		    _provinceItemCityItemDistrictItem._name = buf.toString().trim();
	        	    else if(_provinceItemCityItem != null)
	        	    	_provinceItemCityItem._name = buf.toString().trim();
	        	   else
	        	    	_provinceItem._name = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("level")){
	        	   if( _provinceItemCityItemDistrictItem != null)
	        		    _provinceItemCityItemDistrictItem._level = buf.toString().trim();
	        	    else if(_provinceItemCityItem != null)
	        	    	_provinceItemCityItem._level = buf.toString().trim();
	        	   else
	        	    	_provinceItem._level = buf.toString().trim();
	           }else if(localName.equalsIgnoreCase("upid")){
	        	   if( _provinceItemCityItemDistrictItem != null)
	        		    _provinceItemCityItemDistrictItem._upid = buf.toString().trim();
	        	    else if(_provinceItemCityItem != null)
	        	    	_provinceItemCityItem._upid = buf.toString().trim();
	        	   else
	        	    	_provinceItem._upid = buf.toString().trim();
	           }
	        // Clearing after every end tag, matched or not, keeps text from earlier siblings out
	        // of the next field. Whitespace between tags still collects, for example "\n  \n  1"
	        // read for <id>1</id> after a start tag, which trim reduces to "1".
	        buf.setLength(0);
	    }

	    @Override
	    public void characters(char[] ch, int start, int length) {
	        buf.append(ch, start, length);
	    }
}
