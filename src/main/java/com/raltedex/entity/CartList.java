/*
 * A list of goods id strings whose cart count is its size.
 */
package com.raltedex.entity;

import java.util.ArrayList;

// goods ids
public class CartList extends ArrayList<String> {
	public int getCartNum() {
		return size();
	}
}
