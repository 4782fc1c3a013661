/*
 * Declares an empty class with no fields or methods.
 */
package com.beldatro.tv.view;

public class FragmentFriend {}
