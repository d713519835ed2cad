package com.dorrolin.jsonpojo.xiao;

public class Xiao {

	private String result;
	private String msg;
	private java.util.List<List> list;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public java.util.List<List> getList() {
		return list;
	}

}
