/*
 * Parses the server's XML list response into HotItem objects and control values, and reshapes the
 * data manager's rows into maps with display key names. parseListXml reads each element once.
 * Status and command style tags go into a shared control map, while tags inside each app element
 * fill one HotItem, which is appended when that element closes. After a full parse the item list
 * is handed to the HotAppDataManager made by the constructor, and convertResultAppData reads that
 * manager's rows through getAllData. getData and getResult return the same manager and control map
 * the parser writes to, so callers see values from every parse so far.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.galvetia.appc.sdk.android.utils.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResultParser {
	/**
	 * appC ログ用タグ
	 */
	public static final String LOG_TAG_BASE = "appC";
	/**
	 * appC ログ用タグ
	 */
	public static final String LOG_TAG_UTILITY = LOG_TAG_BASE + "-RESULT";
	/**
	 * appC Logger
	 */
	public static final Logger LOGGER = new Logger(LOG_TAG_UTILITY);

	/**
	 * Made once per parser; parseListXml stores into it, and getData hands out this same instance.
	 */
	private HotAppDataManager mData;
	/**
	 * Control values keyed by tag name. This map is never cleared, so a key missing from a later
	 * response keeps its earlier value, and a repeated tag keeps only its last text.
	 */
	private HashMap<String,String> mCtrlData;

	/**
	 * The Context argument is not used. Each parser starts with its own empty manager and control
	 * map.
	 */
	public ResultParser(Context app) {
		this.mData = new HotAppDataManager();
		this.mCtrlData = new HashMap<String,String>();
	}

	/**
	 * Builds one new map per row of mData.getAllData(), in the same order, copying 22 fields under
	 * new key names. A row without a source key still gets the new key, with a null value, because
	 * HashMap.get returns null. Example: a row with app_id "a.b" and app_name "Foo" becomes a map
	 * with package "a.b" and title "Foo".
	 */
	public List<HashMap<String,String>> convertResultAppData(){
		
		final List<HashMap<String, String>> preSetData = mData.getAllData();
		final List<HashMap<String, String>> resultData = new ArrayList<HashMap<String, String>>();
		
		for(int i=0; i<preSetData.size(); i++){
			HashMap<String, String> preMap = preSetData.get(i);
			HashMap<String, String> childMap = new HashMap<String, String>();
			
			// Most app_ fields are renamed (app_image becomes icon_url, app_price becomes price).
			// The markee, banner, redirect, content and campaign keys keep their names.
			childMap.put("package", preMap.get("app_id"));
			childMap.put("title", preMap.get("app_name"));
			childMap.put("description", preMap.get("app_description"));
			childMap.put("markee_text", preMap.get("markee_text"));
			childMap.put("icon_url", preMap.get("app_image"));
			childMap.put("banner_url", preMap.get("banner_url"));
			childMap.put("redirect_url", preMap.get("redirect_url"));
			childMap.put("price", preMap.get("app_price"));
			childMap.put("rating", preMap.get("app_rating"));
			childMap.put("moment", preMap.get("app_moment"));
			childMap.put("rank", preMap.get("app_rank"));
			childMap.put("type", preMap.get("app_type"));
			childMap.put("category", preMap.get("app_category"));
			childMap.put("ad_apps_id", preMap.get("ad_apps_id"));
			childMap.put("content_url", preMap.get("content_url"));
			childMap.put("content_body", preMap.get("content_body"));
			childMap.put("content_id", preMap.get("content_id"));
			childMap.put("content_promo_txt", preMap.get("content_promo_txt"));
			childMap.put("content_date", preMap.get("content_date"));
			childMap.put("content_author", preMap.get("content_author"));
			childMap.put("campaign_id", preMap.get("campaign_id"));
			childMap.put("campaign_url", preMap.get("campaign_url"));
			
			resultData.add(childMap);
			
		}
		return resultData;
	}

	
	/**
	 * アプリ情報
	 * @return
	 */
	public HotAppDataManager getData() {
		return this.mData;
	}
	
	/**
	 * ステータス情報（成功・失敗判定、command）
	 * @return
	 */
	public HashMap<String,String> getResult() {
		return this.mCtrlData;
	}
	
	/*
	 * インプレッションリスト結果をXMLパーサー
	 */
	public ArrayList<HotItem> parseListXml(final String istring) throws IOException, XmlPullParserException {
		
		ArrayList<HotItem> resultData = new ArrayList<HotItem>();
		
		final XmlPullParser xpp;
		xpp = Xml.newPullParser();
		
        // Null or empty input skips parsing and returns an empty list, leaving mData and the
        // control map as they were.
        if(istring != null && !istring.equals("")) {
        	try {
        		xpp.setInput(new StringReader(istring));
        		// The loop handles only START_TAG and END_TAG events. Text, whitespace and other
        		// events fall through until END_DOCUMENT ends it.
        		int eventType = xpp.getEventType();
        		
        		// The app element being filled. It stays null until the first app start tag, so
        		// item tags that come before it are ignored.
        		HotItem hotAppItem = null;
	        	while(eventType != XmlPullParser.END_DOCUMENT){
	        		switch(eventType){
	        			case XmlPullParser.START_DOCUMENT:
	        			break;
	        			case XmlPullParser.START_TAG:
	        				String elementName = xpp.getName();
	        				// Control tags match anywhere in the document, even inside an app
	        				// element, and names are compared case-sensitively. nextText returns
	        				// the element's text and leaves the parser on its end tag. An element
	        				// that holds child elements makes nextText throw
	        				// XmlPullParserException.
	        				if (elementName.equals("status")) {
		        				this.mCtrlData.put("status", xpp.nextText());
		        			} else if (elementName.equals("status_msg")) {
		        				this.mCtrlData.put("status_msg", xpp.nextText());
		        			} else if (elementName.equals("action")) {
		        				this.mCtrlData.put("action", xpp.nextText());
		        			} else if (elementName.equals("gid")) {
		        				this.mCtrlData.put("gid", xpp.nextText());
		        			} else if (elementName.equals("from_app")) {
		        				this.mCtrlData.put("from_app", xpp.nextText());
		        			} else if (elementName.equals("dialog")) {
		        				this.mCtrlData.put("dialog", xpp.nextText());
		        			} else if (elementName.equals("dialog_msg")) {
		        				this.mCtrlData.put("dialog_msg", xpp.nextText());
		        			} else if (elementName.equals("dialog_link")) {
		        				this.mCtrlData.put("dialog_link", xpp.nextText());
		        			} else if (elementName.equals("dialog_link_target")) {
		        				this.mCtrlData.put("dialog_link_target", xpp.nextText());
		        			} else if (elementName.equals("dialog_link_by_finish")) {
		        				this.mCtrlData.put("dialog_link_by_finish", xpp.nextText());
		        			} else if (elementName.equals("dialog_cache_second")) {
		        				this.mCtrlData.put("dialog_cache_second", xpp.nextText());
		        			} else if (elementName.equals("command")) {
		        				this.mCtrlData.put("command", xpp.nextText());
		        			} else if (elementName.equals("intent_name")) {
		        				this.mCtrlData.put("intent_name", xpp.nextText());
		        			} else if (elementName.equals("install_package")) {
		        				this.mCtrlData.put("install_package", xpp.nextText());
		        			} else if (elementName.equals("update_package")) {
		        				this.mCtrlData.put("update_package", xpp.nextText());
		        			} else if (elementName.equals("delete_package")) {
		        				this.mCtrlData.put("delete_package", xpp.nextText());
		        			} else if (elementName.equals("reinstall_flag")) {
		        				this.mCtrlData.put("reinstall_flag", xpp.nextText());
		        			} else if (elementName.equals("target_package")) {
		        				this.mCtrlData.put("target_package", xpp.nextText());
		        			} else if (elementName.equals("schema")) {
		        				this.mCtrlData.put("schema", xpp.nextText());
		        			} else if (elementName.equals("type")) {
		        				this.mCtrlData.put("type", xpp.nextText());
		        			} else if (elementName.equals("list_mode")) {
		        				this.mCtrlData.put("list_mode", xpp.nextText());
		        			} else if (elementName.equals("list_title")) {
		        				this.mCtrlData.put("list_title", xpp.nextText());
		        			} else if (elementName.equals("ranking_name")) {
		        				this.mCtrlData.put("ranking_name", xpp.nextText());
		        			} else if (elementName.equals("ranking_description")) {
		        				this.mCtrlData.put("ranking_description", xpp.nextText());
		        			}

	        				// None of the control names above equals app or any item tag below, so
	        				// at most one of the two chains acts on an element.
	        				if(elementName.equals("app")){
	        					// Each app start tag begins a new item, and later item tags go to
	        					// this newest one.
	        					hotAppItem = new HotItem();
	        				} else if (hotAppItem != null) {
	        					if (elementName.equals("app_rank")) {
	        						hotAppItem.setRank(xpp.nextText());
	        					} else if (elementName.equals("app_id")) {
	        						hotAppItem.setID(xpp.nextText());
	        					} else if (elementName.equals("app_name")) {
	        						hotAppItem.setName(xpp.nextText());
	        					} else if (elementName.equals("app_image")){
	        						hotAppItem.setImage(xpp.nextText());
	        					} else if (elementName.equals("app_version")) {
	        						hotAppItem.setVersion(xpp.nextText());
	        					} else if (elementName.equals("app_price")){
	        						hotAppItem.setPrice(xpp.nextText());
	        					} else if (elementName.equals("app_rating")) {
	        						hotAppItem.setRating(xpp.nextText());
	        					} else if (elementName.equals("app_description")) {
	        						hotAppItem.setDescription(xpp.nextText());
	        					} else if (elementName.equals("app_moment")) {
	        						hotAppItem.setMoment(xpp.nextText());
	        					} else if (elementName.equals("ad_apps_id")) {
	        						hotAppItem.setAdApps_ID(xpp.nextText());
								} else if (elementName.equals("app_type")) {
									hotAppItem.setAppType(xpp.nextText());
								} else if (elementName.equals("app_am_category")) {
									hotAppItem.setAppCategory(xpp.nextText());
								} else if (elementName.equals("content_id")) {
									hotAppItem.setContentID(xpp.nextText());
								} else if (elementName.equals("content_url")) {
									hotAppItem.setContentURL(xpp.nextText());
								} else if (elementName.equals("content_author")) {
									hotAppItem.setContentAuthor(xpp.nextText());
								} else if (elementName.equals("content_promo_txt")) {
									hotAppItem.setContentPromoTxt(xpp.nextText());
								} else if (elementName.equals("content_body")) {
									hotAppItem.setContentBody(xpp.nextText());
								} else if (elementName.equals("content_date")) {
									hotAppItem.setContentDate(xpp.nextText());
								} else if (elementName.equals("banner_url")) {
									hotAppItem.setBannerUrl(xpp.nextText());
								} else if (elementName.equals("redirect_url")) {
									hotAppItem.setRedirectUrl(xpp.nextText());
								} else if (elementName.equals("markee_text")) {
									hotAppItem.setMarkeeText(xpp.nextText());
								} else if (elementName.equals("campaign_id")) {
									hotAppItem.setCampaignId(xpp.nextText());
								} else if (elementName.equals("campaign_url")) {
									hotAppItem.setCampaignUrl(xpp.nextText());
								}
	        				}
	        				break;
	        			case XmlPullParser.END_TAG:
	        				// Only the closing app tag commits an item: it is marked
	        				// STATUS_LISTLOAD and appended, so items keep document order.
	        				if(xpp.getName().equals("app")){
	        					hotAppItem.setStatus(HotItem.STATUS_LISTLOAD);
	        					resultData.add(hotAppItem);
	        				}
	        			break;
	        		}
	        		// End tags already consumed by nextText are never seen by the switch. This
	        		// does not matter, because app, whose end tag commits an item, is never read
	        		// with nextText.
	        		eventType = xpp.next();
	        	}
        	} catch(Exception e) {
        		e.printStackTrace();
        		throw e;
        	}
        	// Reached only after a full parse. The list passed here is the same object returned to
        	// the caller.
        	this.mData.setHotListData(resultData);
        } else {
        	resultData = new ArrayList<HotItem>();
        }
        return resultData;
    }

    public void printMap(Map<?,?> mp){
    	final Iterator<?> i = mp.entrySet().iterator();
    	while(i.hasNext()) {
    		i.next();
        }
    }
}
