/*
 * Carries an id and name for a list entry; toString returns just the name.
 */
package com.aldezo.base.module;

import java.io.Serializable;

/**
 * 
 * 用于加载省会/市筛选的列表对象
 * 
 */
public class SimpleProvince implements Serializable {
	public int provinceId;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
