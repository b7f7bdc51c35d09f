/*
 * Plain serializable record of a membership type, its float price and a status.
 */
package com.aldezo.base.module;

import java.io.Serializable;

public class Price implements Serializable {
    public long id;

    public String membership_type;

    public float price;

    public int status;
}
