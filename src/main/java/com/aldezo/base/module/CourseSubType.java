/*
 * Names one child channel by its display name and numeric id.
 */
package com.aldezo.base.module;

public class CourseSubType {

    public String channelName;
    public int channelid;
}
