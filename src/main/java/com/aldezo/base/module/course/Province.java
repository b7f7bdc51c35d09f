/*
 * Names a province and lists its City entries, as plain data.
 */
package com.aldezo.base.module.course;

import java.util.List;

public class Province {
    public String name;
    public List<City> city;
}
