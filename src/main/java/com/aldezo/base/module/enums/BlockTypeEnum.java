/*
 * Maps block types to int codes; COURSE has code 2 while its ordinal is 1.
 */
package com.aldezo.base.module.enums;

public enum BlockTypeEnum {

    TOPLINE(0),

    COURSE(2);

    private final int val;

    private BlockTypeEnum(int val) {
        this.val = val;
    }

    public int getVal(){
        return val;
    }
}
