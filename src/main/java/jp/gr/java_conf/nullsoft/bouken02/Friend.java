/*
 * A serializable record of one friend id and the done flag that FriendList sets.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import java.io.Serializable;

public class Friend implements Serializable {
	private static final long serialVersionUID = 3821207421673705489L;

	public String id;
	public boolean sumiFlg = false;
}
