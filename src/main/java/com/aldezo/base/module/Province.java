package com.aldezo.base.module;

import java.io.Serializable;

/**
 * 
 * 省会/市级 名称加区号
 * 
 */
public class Province implements Serializable {
	/**
	 * 省市对象 model
	 */
	public String cityName; // 省市名称
	public long codeid; // 主键
	public long parentid; // 父级id
	public int studioCount; // 该省市区研习社数量 not null
	public boolean hotCity;
}
