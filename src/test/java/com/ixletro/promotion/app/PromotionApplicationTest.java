/*
 * Starts PromoServer from a copied data directory before Robolectric builds the application, so
 * the requests the application sends while starting reach it. The test then idles the main looper
 * until the tabs are in the "MAIN" preferences and at least two gifts are in GiftProvider. The
 * copied gift page has four malformed rows put in front, so exactly two stored gifts shows that
 * every one of them was skipped. The qualifiers give a 640x360 dp landscape screen.
 */
package com.ixletro.promotion.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixletro.promotion.bean.GameGift;
import com.ixletro.promotion.provider.GiftProvider;
import com.ixletro.promotion.service.InitService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubserver.PromoServer;

/** PromotionApplication's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class PromotionApplicationTest {

    private static PromoServer server;

    // Before Robolectric creates the application: its requests go out as it starts. The gift page
    // is the server's own with rows the app must skip: no extraData, a JSON null code, a "null"
    // name, no name.
    @BeforeClass
    public static void startServer() throws Exception {
        // A temporary copy, so the edited gift page never touches the files under
        // stubs/server/data.
        File dir = Files.createTempDirectory("server-data").toFile();
        new File(dir, "lists").mkdirs();
        File data = new File("stubs/server/data");
        Files.copy(new File(data, "getserver.json").toPath(), new File(dir, "getserver.json").toPath());
        Files.copy(new File(data, "urls.json").toPath(), new File(dir, "urls.json").toPath());
        String gifts = new String(Files.readAllBytes(new File(data, "lists/gifts-p0.json").toPath()), StandardCharsets.UTF_8);
        // The pattern matches the "data" key and its opening bracket, with any whitespace between
        // them, and inserts the four rows before the first original element. replaceFirst edits
        // only the first match.
        gifts = gifts.replaceFirst("\"data\"\\s*:\\s*\\[", "\"data\":["
                + "{},"
                + "{\"extraData\":{\"code\":null,\"giftName\":\"A\"}},"
                + "{\"extraData\":{\"code\":\"C2\",\"giftName\":\"null\"}},"
                + "{\"extraData\":{\"code\":\"C3\"}},");
        Files.write(new File(dir, "lists/gifts-p0.json").toPath(), gifts.getBytes(StandardCharsets.UTF_8));
        // The property must be set before start() so that the server reads the copy.
        System.setProperty("stubserver.data", dir.getPath());
        server = PromoServer.start();
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void startStoresServersTabsAndGiftCodesAndStartsInitService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        // width is the shorter side, in landscape too
        assertEquals(360, PromotionApplication.SCREEN_WIDTH);
        assertEquals(640, PromotionApplication.SCREEN_HEIGHT);
        // The first service the application started must be InitService, with the latest-URLs
        // action.
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), init.getComponent().getClassName());
        assertEquals(InitService.ACTION_REQUEST_LATEST_URLS, init.getAction());

        long end = System.currentTimeMillis() + 20000;
        // Polls for up to 20 s. On timeout the loop just stops and the assertions below fail.
        while ((app.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString("key_tabs", null) == null
                || GiftProvider.queryAll().size() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("1,2,3,4,5", app.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString("key_tabs", null));
        List<GameGift> gifts = GiftProvider.queryAll();
        assertEquals(2, gifts.size());
        GameGift gift = GiftProvider.queryCode("XY2015GIFT01");
        assertNotNull(gift);
        assertEquals("新手礼包", gift.giftName);
        assertEquals("首充礼包", GiftProvider.queryCode("XY2015GIFT02").giftName);
    }
}
