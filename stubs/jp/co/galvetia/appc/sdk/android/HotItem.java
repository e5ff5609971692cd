/*
 * Stand-in for the ad SDK's HotItem (not in the first commit): one app of the ad list, kept under the
 * keys that ResultParser.convertResultAppData reads.
 */
package jp.co.galvetia.appc.sdk.android;

import java.util.HashMap;

public class HotItem {
	public static final int STATUS_LISTLOAD = 1;

	private final HashMap<String, String> data = new HashMap<String, String>();
	private int status;

	public HashMap<String, String> getData() { return data; }
	public void setStatus(int status) { this.status = status; }

	public void setRank(String v) { data.put("app_rank", v); }
	public void setID(String v) { data.put("app_id", v); }
	public void setName(String v) { data.put("app_name", v); }
	public void setImage(String v) { data.put("app_image", v); }
	public void setVersion(String v) { data.put("app_version", v); }
	public void setPrice(String v) { data.put("app_price", v); }
	public void setRating(String v) { data.put("app_rating", v); }
	public void setDescription(String v) { data.put("app_description", v); }
	public void setMoment(String v) { data.put("app_moment", v); }
	public void setAdApps_ID(String v) { data.put("ad_apps_id", v); }
	public void setAppType(String v) { data.put("app_type", v); }
	public void setAppCategory(String v) { data.put("app_category", v); }
	public void setContentID(String v) { data.put("content_id", v); }
	public void setContentURL(String v) { data.put("content_url", v); }
	public void setContentAuthor(String v) { data.put("content_author", v); }
	public void setContentPromoTxt(String v) { data.put("content_promo_txt", v); }
	public void setContentBody(String v) { data.put("content_body", v); }
	public void setContentDate(String v) { data.put("content_date", v); }
	public void setBannerUrl(String v) { data.put("banner_url", v); }
	public void setRedirectUrl(String v) { data.put("redirect_url", v); }
	public void setMarkeeText(String v) { data.put("markee_text", v); }
	public void setCampaignId(String v) { data.put("campaign_id", v); }
	public void setCampaignUrl(String v) { data.put("campaign_url", v); }
}
