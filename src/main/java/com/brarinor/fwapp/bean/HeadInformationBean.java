/*
 * Tab description with value equality: equals and hashCode both cover all four fields and tolerate
 * nulls. Equal tabs therefore hash alike, and lists of tabs compare element by element.
 */
package com.brarinor.fwapp.bean;

/**
 * 资讯分类标签 {name, value, iConUrl, iConUrl2}. value is the category code. Two tabs are equal when
 * all their fields are, so a reloaded tab list can be compared with the one shown.
 */
public class HeadInformationBean {

	private String name;
	private String value;
	private String iConUrl;
	private String iConUrl2;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getiConUrl() {
		return iConUrl;
	}

	public String getiConUrl2() {
		return iConUrl2;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HeadInformationBean)) {
			return false;
		}
		HeadInformationBean other = (HeadInformationBean) o;
		return same(name, other.name) && same(value, other.value)
				&& same(iConUrl, other.iConUrl) && same(iConUrl2, other.iConUrl2);
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode accepts null elements, so a tab with missing fields still hashes. It
		// uses exactly the fields equals compares.
		return java.util.Arrays.hashCode(new Object[] { name, value, iConUrl, iConUrl2 });
	}

	private static boolean same(String a, String b) {
		// Two nulls count as equal; null against a string does not.
		return a == null ? b == null : a.equals(b);
	}
}
