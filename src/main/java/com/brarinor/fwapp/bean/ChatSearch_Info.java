package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response bean whose data is a list of team entries (city, team name, type id and name,
 * validity). Each entry also has a private flag, false by default, read and written only through
 * isflag and setflag. Here isValid and cityId are Strings, while ChatSearchInfo keeps isValid as a
 * boolean and cityId as an int.
 */
public class ChatSearch_Info implements Serializable {
	private static final long serialVersionUID = 1L;

	public int result;
	public String msg;
	public List<Data> data;

	public class Data implements Serializable{
		private static final long serialVersionUID = 1L;

		public String cityname;
		public int agentTeamTypeId;
		public String agentTeamName ;
		private boolean flag;
		public String cityId;
		public String agentTeamTypeName;
		public String isValid;
		public int id;

		public boolean isflag() {
			return flag;
		}
		public void setflag(boolean flag) {
			this.flag = flag;
		}

	}
}
