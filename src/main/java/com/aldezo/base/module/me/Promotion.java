/*
 * Holds a promotion summary: the total price as text, an entry count and the item list.
 */
package com.aldezo.base.module.me;

import java.util.List;

public class Promotion {
    public String total_price;
    public int total_entry;
    public List<PromotionItem> list;
}
