/*
 * Loads the pick list from the server on a background thread, then shows it on the UI thread. A
 * tap answers the caller through an application field. The list rows and c_items are kept in the
 * same order, so a row's position is an index into c_items. c_items is written only in showlist
 * and read only in selectitem, and both run on the UI thread. Any failure in reading or parsing
 * ends as a null list, which shows the error hint instead of rows.
 */
package com.ixvevio.spsy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Picks an album template (extra c_go_lb = 10) or a music (c_go_lb = 9) from
 * the server's list: GET {domain}/app/mbsel?c_lb=<lb>&c_uid=<user>&c_app=a<name_lm>,
 * reply <root><error>0</error><item><id/><name/><url/></item>...</root>.
 * A tap puts the pick in pubapplication.c_cur_web_imgurl, as H5xcswebinfo reads
 * it on RESULT_OK: the template's id (it becomes c_mbid) or the music's url
 * (it becomes the page's mp3url), and finishes. The other extras are not used.
 */
public class UserMBSel extends Activity {
	/**
	 * Stays 10 when no extras arrive; any value other than 9 is handled as a template pick, for
	 * the title, the hints and the choice of id.
	 */
	private int c_go_lb = 10;
	/**
	 * Entry i matches row i of lst_adapter; showlist refills both together.
	 */
	private final List<String[]> c_items = new ArrayList<String[]>(); // {id, name, url}
	private ArrayAdapter<String> lst_adapter;
	private TextView txt_usermbsel_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			c_go_lb = extras.getInt("c_go_lb", 10);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		PlainScreen.titleBar(this, root, c_go_lb == 9 ? "选择音乐" : "选择模板");

		txt_usermbsel_hint = new TextView(this);
		txt_usermbsel_hint.setPadding(24, 16, 24, 16);
		txt_usermbsel_hint.setText("正在加载...");
		root.addView(txt_usermbsel_hint);

		ListView lst_usermbsel = new ListView(this);
		lst_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lst_usermbsel.setAdapter(lst_adapter);
		lst_usermbsel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectitem(position);
			}
		});
		root.addView(lst_usermbsel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// The network read runs off the main thread, where Android does not allow it. The result
		// is handed back through runOnUiThread because views may only be touched there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String[]> list = readlist();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showlist(list);
					}
				});
			}
		}).start();
	}

	/**
	 * Prefers the user's own domain and falls back to c_pub_webdomain_m when that is null or
	 * empty.
	 */
	private String domain() {
		pubapplication app = (pubapplication) getApplication();
		String d = app.c_cur_user_domain;
		if (d == null || d.length() == 0) d = app.c_pub_webdomain_m;
		return d;
	}

	/** Reads the list from the server; null when the request or the reply fails. */
	private List<String[]> readlist() {
		try {
			pubapplication app = (pubapplication) getApplication();
			// URLEncoder.encode throws on a null user; the catch below turns that into a null
			// list.
			String url = domain() + "/app/mbsel?c_lb=" + c_go_lb
					+ "&c_uid=" + URLEncoder.encode(app.c_pub_cur_user, "UTF-8")
					+ "&c_app=a" + getResources().getString(R.string.name_lm);
			String result = pubfunc.getContent(url, "utf-8", 6);
			// A null reply or the text "http_error_400", in any case, counts as a failed request.
			if (result == null || result.equalsIgnoreCase("http_error_400")) {
				return null;
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// These features stop the parser from loading external entities. A parser that rejects
			// them throws here, and parsing then goes on with its defaults.
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e1) {
			}
			Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(result.getBytes("UTF-8")));
			Element root = doc.getDocumentElement();
			// A missing <error> gives "", so parseInt throws and the catch returns null; any
			// non-zero code also gives null.
			if (Integer.parseInt(text(root, "error").trim()) != 0) {
				return null;
			}
			List<String[]> list = new ArrayList<String[]>();
			NodeList items = root.getElementsByTagName("item");
			for (int i = 0; i < items.getLength(); i++) {
				Element it = (Element) items.item(i);
				String s_id = text(it, "id"), s_name = text(it, "name"), s_url = text(it, "url");
				// A relative url gets the domain in front, e.g. "/m/a.mp3" becomes
				// "{domain}/m/a.mp3".
				if (s_url.startsWith("/")) s_url = domain() + s_url;
				// A row with an empty name shows its id.
				if (s_name.length() == 0) s_name = s_id;
				list.add(new String[] { s_id, s_name, s_url });
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the trimmed text of the first descendant with that tag, or "" when there is none, so
	 * callers never see null.
	 */
	private static String text(Element parent, String tag) {
		NodeList n = parent.getElementsByTagName(tag);
		if (n.getLength() == 0 || n.item(0).getTextContent() == null) return "";
		return n.item(0).getTextContent().trim();
	}

	private void showlist(List<String[]> list) {
		// The read may finish after the user has left; a finishing screen's views are left alone.
		if (isFinishing()) return;
		// Both lists are cleared together, so a retry or a failure never leaves them out of step.
		c_items.clear();
		lst_adapter.clear();
		if (list == null) {
			txt_usermbsel_hint.setText("对不起，数据加载失败！请检查网络后重试。");
			return;
		}
		for (String[] it : list) {
			c_items.add(it);
			lst_adapter.add(it[1]);
		}
		lst_adapter.notifyDataSetChanged();
		txt_usermbsel_hint.setText(list.size() == 0 ? "暂无可选内容" : (c_go_lb == 9 ? "点击选择音乐" : "点击选择模板"));
	}

	private void selectitem(int position) {
		// Guards against a position that no longer matches c_items.
		if (position < 0 || position >= c_items.size()) return;
		String[] it = c_items.get(position);
		String pick = (c_go_lb == 9) ? it[2] : it[0];
		// An empty id or url makes the tap do nothing.
		if (pick.length() == 0) return;
		((pubapplication) getApplication()).c_cur_web_imgurl = pick;
		// The result carries no Intent data; the caller reads c_cur_web_imgurl instead.
		setResult(RESULT_OK);
		finish();
	}
}
