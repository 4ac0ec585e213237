/*
 * Holds the 账单列表 reply: data wraps one page of BillRecord rows and the full count, which arrives
 * as text and has to be parsed before it is used as a number.
 */
package com.brarinor.fwapp.bean;

import java.util.List;

/**
 * 账单列表 {data:{total, rows:[BillRecord]}}. total is the whole count as a string.
 */
public class ListBillRecords {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private String total;
		private List<BillRecord> rows;

		public String getTotal() {
			return total;
		}

		public List<BillRecord> getRows() {
			return rows;
		}
	}
}
