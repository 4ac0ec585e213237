package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable response bean whose Data holds a login status, a picture and typeList, a list of
 * groups where each group is a list of agentTeamDetail entries. data is created with the bean, so
 * it isn't null after construction, though Gson or a setter can still replace it.
 */
public class ChatSearchInfo implements Serializable{
	public Data data = new Data();

	public int result;

	public String msg;

	public class Data implements Serializable{
		public String loginStatus;

		public String picture;

	 /**
	  * Starts as an empty outer list; each inner list is added whole, one per group.
	  */
	 public    List<List<agentTeamDetail>> typeList = new ArrayList<List<ChatSearchInfo.agentTeamDetail>>();
	}

	public class  agentTeamDetail implements Serializable{
		public String agentTeamName;

		public int cityId;

		public String agentTeamTypeName;

		public String cityname;

		public boolean isValid;

		public int id;

		public int agentTeamTypeId;
	}

}
