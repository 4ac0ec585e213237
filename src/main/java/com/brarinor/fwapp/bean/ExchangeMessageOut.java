/*
 * One page of exchange records, with a total count kept apart from recordList's own size.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 兑换记录分页 {total, recordList:[ExchangeMessageBaseBean]}
 */
public class ExchangeMessageOut {

	private int total;
	private List<ExchangeMessageBaseBean> recordList;

	public int getTotal() {
		return total;
	}

	public List<ExchangeMessageBaseBean> getRecordList() {
		return recordList;
	}
}
