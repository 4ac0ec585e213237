package com.brarinor.fwapp.bean;

/**
 * 兑换页面 一级框架
 */

public class ExchangeMessageResult  {

}
