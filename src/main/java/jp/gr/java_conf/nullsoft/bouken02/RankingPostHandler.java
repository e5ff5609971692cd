/*
 * Sends the HTTP post result string to MenuActivity.ad_ret, the same way whether the post
 * completed or failed.
 */
package jp.gr.java_conf.nullsoft.bouken02;

class RankingPostHandler extends HttpPostHandler {
	final MenuActivity menuActivity;

	RankingPostHandler(MenuActivity menuActivity) {
		super();
		this.menuActivity = menuActivity;
	}

	@Override
	public void onPostCompleted(String result)
	{
		menuActivity.ad_ret(result);
	}

	@Override
	public void onPostFailed(String result)
	{
		menuActivity.ad_ret(result);
	}
}
