/*
 * Carries a 楼盘 album to the picture pages as one Serializable argument. allpic maps each group
 * name to its pictures, name gives the order in which those groups are shown, and num picks the
 * picture opened first.
 */
package com.brarinor.fwapp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 楼盘相册: the pictures of each group (allpic, keyed by group name), the group names in the order
 * shown (name) and the number of the picture opened first (num). Handed to the picture pages in
 * their arguments under "Allpic".
 */
public class ShowPictureDataHandle implements Serializable {

	/**
	 * The concrete HashMap and ArrayList types are Serializable, which the Map and List interfaces
	 * do not promise.
	 */
	private HashMap<String, List<HouseDataBean.Data.Allpic>> allpic;
	private ArrayList<String> name;
	private int num;

	public HashMap<String, List<HouseDataBean.Data.Allpic>> getAllpic() {
		return allpic;
	}

	public void setAllpic(HashMap<String, List<HouseDataBean.Data.Allpic>> allpic) {
		this.allpic = allpic;
	}

	public ArrayList<String> getName() {
		return name;
	}

	public void setName(ArrayList<String> name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
