/*
 * Holds a city name with a list of area strings.
 */
package com.aldezo.base.module.course;

import java.util.List;

public class City {
    public String name;
    public List<String> area;
}
