/*
 * Exchange-history record that adds the phone number a top-up went to, on top of
 * ExchangeMessageBaseBean.
 */
package com.brarinor.fwapp.bean;

/**
 * 历史兑换记录 流量网收到的json数据
 */
public class ExchangeRecordLiuLiangBean extends ExchangeMessageBaseBean {
    /**
     * 充值的手机号
     */

    private String chargePhoneNumber;

    public String getChargePhoneNumber() {
        return chargePhoneNumber;
    }

    public void setChargePhoneNumber(String chargePhoneNumber) {
        this.chargePhoneNumber = chargePhoneNumber;
    }

    public ExchangeRecordLiuLiangBean(String chargePhoneNumber) {
        this.chargePhoneNumber = chargePhoneNumber;
    }

    /**
     * Leaves chargePhoneNumber null, so setChargePhoneNumber has to fill it afterwards.
     */
    public ExchangeRecordLiuLiangBean() {

    }
}
