/*
 * List adapter over MenuActivity.Item rows that supports drag-reordering; the row at
 * currentPosition is drawn invisible while it is being dragged. Calls go startDrag(position), then
 * one or more doDrag(newPosition), each moving the row and updating currentPosition, then
 * stopDrag. List index p maps to monsterBox index size-1-p, so the two lists must be the same
 * length. doDrag moves the entry in both lists and rewrites each moved monster's boxId to its new
 * box index.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * ボックスのリスト(ドラッグ可能)
 *
 */
public class DragListAdapter extends BaseAdapter {
	
	/**
	 * -1 means no drag is in progress; no row has that position, so every row is visible.
	 */
	private int currentPosition = -1;
	private Context context;
	private List<MenuActivity.Item> itemList;
	public List<Monster> monsterBox;
	
	DragListAdapter(Context context, List<MenuActivity.Item> itemList, List<Monster> boxList) {
		this.context = context;
		this.itemList = itemList;
		monsterBox = boxList;
	}
	
	/* (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return itemList.size();
	}
	
	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int index) {
		return itemList.get(index);
	}
	
	/* (非 Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int index) {
		return index;
	}
	
	/* (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;
		
		// Reuses a recycled row and its ViewHolder so findViewById runs only when a view is first
		// inflated.
		if (convertView == null) {
			view = View.inflate(context, R.layout.list_item, null);
			
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView description = (TextView) view.findViewById(R.id.description);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			
			viewHolder = new ViewHolder();
			viewHolder.title = title;
			viewHolder.description = description;
			viewHolder.img = img;
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		MenuActivity.Item item = (MenuActivity.Item) getItem(position);
		
		int background;
		// selected2 takes precedence over selected for the background.
		if(item.selected2){
			background = R.drawable.item_selected2;
		} else {
			if(item.selected){
				background = R.drawable.item_selected;
			} else {
				background = R.drawable.item_normal;
			}
		}
		view.setBackgroundDrawable(context.getResources()
				.getDrawable(background));
		
		String titleStr = item.getTitle();
		// A null title blanks the row text and shows the empty icon, whatever a reused view last
		// showed.
		if(titleStr == null) {
			viewHolder.title.setText("");
			viewHolder.description.setText("");
			viewHolder.img.setImageResource(R.drawable.icon_null);
		} else {
			viewHolder.title.setText(titleStr);
			viewHolder.description.setText(item.getDescription());
			int drawableId = item.getDrawableId();
			// An item without a drawable (id 0) shows the empty icon.
			if(drawableId == 0){
				drawableId = R.drawable.icon_null;
			}
			viewHolder.img.setImageResource(drawableId);
		}
		if (position == currentPosition) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
	/**
	 * ドラッグ処理をスタート(カレントにする)
	 * @param position ドラッグの位置
	 */
	public void startDrag(int position) {
		currentPosition = position;
	}
	
	/**
	 * ドラッグ処理をストップ
	 */
	public void stopDrag() {
		currentPosition = -1;
	}
	
	/**
	 * 実際にドロップした場合の処理
	 * @param newPosition ドロップ時の場所
	 */
	public void doDrag(int newPosition) {
		
		// startDrag must come first; with currentPosition at -1, this get throws
		// IndexOutOfBoundsException.
		MenuActivity.Item item = itemList.get(currentPosition);
		
		int box_currentPosition = (monsterBox.size() - 1 - currentPosition);
		int box_newPosition = (monsterBox.size() - 1 - newPosition);
		
		// Box index 0 (the last list row) can be neither moved nor targeted. For example, with 5
		// monsters, list position 4 maps to box 0. The method then returns without touching
		// currentPosition.
		if(box_currentPosition == 0||box_newPosition == 0){
			return;
		}
		
		Monster mon = monsterBox.get(box_currentPosition);

		if (currentPosition < newPosition) {
			// 上から下に移動した
			int i = 0;
			// Moving down, each row between the two positions shifts up one. For example, going
			// from 1 to 3, items 2 and 3 move to 1 and 2, and the dragged item lands at 3.
			for (i=currentPosition; i<newPosition; i++) {
				// 移動コマを下にずらす
				itemList.set(i, itemList.get(i + 1));
			}
			// Same move in reversed box order. With 5 monsters, box 3 goes to 1: boxes 2 and 1
			// shift to 3 and 2, and their boxId is set to the new index.
			for (i=box_currentPosition; i>box_newPosition; i--) {
				Monster n_mon = monsterBox.get(i - 1);
				n_mon.boxId = i;
				monsterBox.set(i, n_mon);
			}
			
		} else if (currentPosition > newPosition) {
			// 下から上に移動した
			int i = 0;
			for (i=currentPosition; i>newPosition; i--) {
				// 移動コマを上にずらす
				itemList.set(i, itemList.get(i - 1));
			}
			
			// Moving up, box entries shift down one index toward the dragged monster's old slot,
			// and each boxId is updated to match.
			for (i=box_currentPosition; i<box_newPosition; i++) {
				Monster p_mon = monsterBox.get(i + 1);
				p_mon.boxId = i;
				monsterBox.set(i, p_mon);
			}
		}

		itemList.set(newPosition, item);
		
		// Keeps boxId equal to the monster's box index after the move.
		mon.boxId = box_newPosition;
		monsterBox.set(box_newPosition, mon);
		
		// Lets the next doDrag during the same drag continue from the spot just reached.
		currentPosition = newPosition;
		return;
	}
	
	/**
	 * リストViewの表示に必要なもの(現在はそれぞれのテキスト、画像のみ)
	 *
	 */
	private class ViewHolder {
		TextView title;
		TextView description;
		ImageView img;
	}
}
