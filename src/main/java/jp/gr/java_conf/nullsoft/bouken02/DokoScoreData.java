/*
 * One score record holding a key, name, value, creation time and an upload flag that starts false.
 * It is formatted with thousands separators.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

public class DokoScoreData implements Comparable<DokoScoreData>,Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 3950007421673705489L;

	public String a_key;
	public String name;
	public int value;
	public Date datetime;
	public boolean uploadFlg;

	DokoScoreData (String a_key, String name, int value, Date datetime) {
		this.a_key = a_key;
		this.name = name;
		this.value = value;
		this.datetime = datetime;
		this.uploadFlg = false;
		return;
	}

	@Override
	public int compareTo(DokoScoreData o) {
		// Sorts by value descending: for 500 against 300 the result is -200, so 500 comes first.
		return o.value - this.value;
	}

	public String getScoreString() {

		DecimalFormat fm = new DecimalFormat("#,###");
		return fm.format(this.value);
	}
}
