/*
 * Keeps friend ids without duplicates, plus two id strings, serialized together. add appends only
 * unseen ids, each starting not done, and returns whether it appended. setSumi marks friends done
 * in insertion order, one per call. getList returns the internal list itself.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class FriendList implements Serializable {
	private static final long serialVersionUID = 3831207421673705489L;

	public String my_id = "";
	public String up_friend_id = "";
	private List<Friend> list;

	public FriendList() {
		this.list = new LinkedList<Friend>();
	}

	public boolean add(String id) {
		Friend f = new Friend();
		f.id = id;
		f.sumiFlg = false;

		// 一致するものが無いか検索
		boolean addFlg = true;
		for (Friend ff: list) {
			if (ff.id.equals(f.id)) {
				addFlg = false;
				break;
			}
		}
		// ﾘｽﾄに無ければ追加
		if (addFlg) {
			list.add(f);
		}

		return addFlg;
	}

	public List<Friend> getList() {
		return list;
	}

	/**
	 * 未済の最初の1つを「済」にする
	 */
	public void setSumi() {
		for (Friend f: list) {
			if (! f.sumiFlg) {
				f.sumiFlg = true;
				break;
			}
		}
	}
}
