/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.nortenia.sns.mydata;

public class ChangeMyDataActivity
{
}
