package com.dorrolin.jsonpojo.lvitem;

public class Lvitem {

	private String result;
	private String msg;
	private String info;
	private java.util.List<List> list;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getInfo() {
		return info;
	}

	public java.util.List<List> getList() {
		return list;
	}

}
