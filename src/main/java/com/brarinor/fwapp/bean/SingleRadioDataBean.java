package com.brarinor.fwapp.bean;

/**
 * 单个电台栏目: the same reply as RadioColumnBean, with the one column in data.
 */
public class SingleRadioDataBean extends RadioColumnBean {
}
