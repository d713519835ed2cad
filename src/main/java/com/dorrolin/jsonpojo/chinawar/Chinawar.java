package com.dorrolin.jsonpojo.chinawar;

public class Chinawar {

	private String result;
	private java.util.List<List> list;

	public String getResult() {
		return result;
	}

	public java.util.List<List> getList() {
		return list;
	}

}
