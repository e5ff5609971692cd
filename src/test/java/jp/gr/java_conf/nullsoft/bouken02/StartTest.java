/*
 * A Robolectric test that starts MenuActivity and checks the loaded monster catalog, the first
 * status line and the main menu rows.
 */
package jp.gr.java_conf.nullsoft.bouken02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsStatusAndMainMenuWithTheCatalogLoaded() {
		MenuActivity act = Robolectric.setupActivity(MenuActivity.class);

		assertTrue(MenuActivity.monsters.size() >= 59);
		// Each monster's id equals its position in the list.
		for (int i = 0; i < MenuActivity.monsters.size(); i++) {
			assertEquals(i, MenuActivity.monsters.get(i).id);
		}
		// Only the first line of the status text is compared.
		assertEquals("等级1  耐力:50/50", ((TextView) act.findViewById(R.id.status)).getText().toString().split("\n")[0]);
		// The rows from Launcher.rows are compared in the order shown, each as text, subtitle and
		// icon name.
		assertEquals(Arrays.asList("出发 | 选择冒险的场所 | icon_shutugeki", "宅盒 | 队长・辅助的选择、吃掉 | icon_tamago_color",
				"图鉴 | 遇到过的宅 | icon_help", "记录 | 到现在为止的记录 | icon_log"), Launcher.rows(act));
	}
}
