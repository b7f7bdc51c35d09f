package com.aldezo.base.widget;

public class AdapterFooterHelper {
}
