/*
 * Plain holder of a _code and _message string pair, both null after construction.
 */
package com.nortenia.sns.structure;

public class PayChinaPnr {

	public PayChinaPnr()
	{
		
	}

	public String _code, _message;
}
