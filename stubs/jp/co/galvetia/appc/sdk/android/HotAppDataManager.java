/*
 * Stand-in for the ad SDK's HotAppDataManager (not in the first commit): keeps the list that
 * ResultParser parsed and gives back each app's fields.
 */
package jp.co.galvetia.appc.sdk.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotAppDataManager {
	private List<HotItem> items = new ArrayList<HotItem>();

	public void setHotListData(ArrayList<HotItem> list) {
		items = list;
	}

	public List<HashMap<String, String>> getAllData() {
		List<HashMap<String, String>> all = new ArrayList<HashMap<String, String>>();
		for (HotItem item : items) {
			all.add(item.getData());
		}
		return all;
	}
}
