/*
 * Holds a list of CartItem entries and one float total_fee.
 */
package com.aldezo.base.module.course;

import java.util.List;

public class Cart {

    public List<CartItem> publishing_company;
    public float total_fee;
}
