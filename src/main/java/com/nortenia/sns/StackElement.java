/*
 * Declares an empty class that has no fields or methods.
 */
package com.nortenia.sns;

public class StackElement {
}
