/*
 * Tests the in-game web view and the calls that open an outside browser. The methods run in name
 * order because the web view and its layout are static and outlive each test: a_ opens a page and
 * closes it with its exit button, so b_ begins with no web view. a_ also checks that a tapped link
 * is answered at once while its reachability check runs against a slow local server. A reachable
 * link is then loaded, and a missing one is replaced by the bundled 404 page.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.tencent.castleclash.CastleClash;
import com.tencent.castleclash.Game;
import com.tencent.msdk.api.WGPlatform;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebTest {

	private CastleClash game;

	@Before
	public void start() throws Exception {
		game = Game.begin();
	}

	@Test
	public void a_webPageLoadsFollowsCheckedLinksAndClosesWithTheExitButton() throws Exception {
		// Port 0 takes any free port. The handler waits 1 s, then answers 200 for /ok and 404
		// otherwise, with no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A slow server: the game's UI thread does not wait for it.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			InvokeHelper.openBrowserSkip("https://notice.example/page");
			assertEquals(View.VISIBLE, WebViewHelper.m_webLayout.getVisibility());
			assertEquals("https://notice.example/page", shadowOf(WebViewHelper.m_webView).getLastLoadedUrl());

			WebViewClient client = shadowOf(WebViewHelper.m_webView).getWebViewClient();
			long clicked = System.currentTimeMillis();
			// shouldOverrideUrlLoading returns within 500 ms although the server takes 1 s, so the
			// check runs off the UI thread and the load happens later.
			assertTrue(client.shouldOverrideUrlLoading(WebViewHelper.m_webView, base + "/ok"));
			assertTrue(System.currentTimeMillis() - clicked < 500);
			loads(base + "/ok");
			assertTrue(client.shouldOverrideUrlLoading(WebViewHelper.m_webView, base + "/gone"));
			loads("file:///android_asset/404.html");
		} finally {
			server.stop(0);
		}

		shadowOf(WebViewHelper.m_webView).setCanGoBack(true);
		// With history present, the back key goes back once in the web view and is consumed.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(WebViewHelper.m_webView).getGoBackInvocations());

		// The layout's first child is the exit button. Clicking it hides the layout, drops the web
		// view and tells the game WebColosed() as the last line.
		WebViewHelper.m_webLayout.getChildAt(0).performClick();
		assertEquals(View.GONE, WebViewHelper.m_webLayout.getVisibility());
		assertNull(WebViewHelper.m_webView);
		assertEquals(Arrays.asList("WebColosed()"), Game.told().subList(Game.told().size() - 1, Game.told().size()));
	}

	/** Waits for the web view to load the url, which it does once the link's check has answered. */
	private static void loads(String url) throws InterruptedException {
		// Polls up to 40 times, each round about 150 ms of idle plus sleep, so roughly 6 s in
		// total for the slow server's answer.
		for (int i = 0; i < 40 && !url.equals(shadowOf(WebViewHelper.m_webView).getLastLoadedUrl()); i++)
			Game.idle(100);
		assertEquals(url, shadowOf(WebViewHelper.m_webView).getLastLoadedUrl());
	}

	@Test
	public void b_marketLinksGoToTheStoreAndBlankUrlsDoNothing() throws Exception {
		// A whitespace url opens nothing, while a market link goes straight to the store app as a
		// view intent.
		InvokeHelper.openBrowserSkip("   ");
		assertNull(WebViewHelper.m_webView);
		assertEquals(View.GONE, WebViewHelper.m_webLayout.getVisibility());

		InvokeHelper.openBrowserSkip("market://details?id=com.example.game");
		Intent store = Game.nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.android.vending", store.getPackage());
		assertEquals(Uri.parse("market://details?id=com.example.game"), store.getData());
		assertNull(WebViewHelper.m_webView);
	}

	@Test
	public void c_outsideBrowserCalls() throws Exception {
		// The url is trimmed before it is viewed, and the store call adds FLAG_ACTIVITY_NEW_TASK.
		InvokeHelper.browserToJump(" http://news.example/a ");
		Intent jump = Game.nextStarted();
		assertEquals(Intent.ACTION_VIEW, jump.getAction());
		assertEquals(Uri.parse("http://news.example/a"), jump.getData());

		InvokeHelper.browserToGoogleMarket("market://details?id=x");
		Intent market = Game.nextStarted();
		assertEquals("com.android.vending", market.getPackage());
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		InvokeHelper.invokeMSDKShow("http://msdk.example/b");
		assertEquals(Uri.parse("http://msdk.example/b"), Game.nextStarted().getData());

		// Empty or blank urls start nothing, so the next started intent is null.
		InvokeHelper.browserToJump("");
		InvokeHelper.invokeMSDKShow(" ");
		assertNull(Game.nextStarted());
	}

	@Test
	public void d_noticesAreShownAndHidden() throws Exception {
		InvokeHelper.showNotice(1, "main_scene");
		InvokeHelper.hideNotice();
		assertEquals(Arrays.asList("WGShowNotice main_scene", "WGHideScrollNotice"), WGPlatform.asked);
	}
}
