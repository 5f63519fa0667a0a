/*
 * Checks where node data comes from. After Home starts, the downloaded free and VIP lists sit in
 * cache files named by an MD5 of app constants, region and type. The node list then holds the
 * expected country groups, and AdHelper's platforms follow the configured order. ModelManager's
 * local read is checked to prefer the country's cache, then the global cache, then the bundled
 * asset, passing over a file that does not parse. cacheFile rebuilds the file name in the same
 * way, so the tests can read and plant those caches.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalravio.gemvpn.ad.AdHelper;
import com.dalravio.gemvpn.constants.AppDefine;
import com.dalravio.gemvpn.managers.ModelManager;
import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.models.CountryNodeBean;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NodeDataTest extends AppTestBase {

    /** The cache file of a type and region: md5 of bundle id, region, type, key and API version. */
    private File cacheFile(String region, String type) throws Exception {
        // The parts are concatenated in this order with no separator; any other order gives a
        // different digest and so a different file.
        String text = AppDefine.APP_BUNDLE_ID + region + type + AppDefine.NODES_SECRET_KEY + AppDefine.NODES_API_V;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads it to 32 hex
        // digits, so a digest starting with a byte below 0x10 keeps its leading zero.
        return new File(app().getFilesDir(), String.format("%032x", new BigInteger(1, md5)) + ".json");
    }

    /** AdHelper's platforms by class name, in the order it tries them. */
    static List<String> adPlatforms() {
        try {
            // Reads the private mAds list by reflection. Reflection failures become an
            // AssertionError, so callers such as the waitFor lambda need no checked exception.
            Field ads = AdHelper.class.getDeclaredField("mAds");
            ads.setAccessible(true);
            List<String> names = new ArrayList<>();
            for (Object platform : (List<?>) ads.get(AdHelper.getInstance())) {
                names.add(platform.getClass().getSimpleName());
            }
            return names;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeStartLoadsFreshNodeDataAndAdsOrder() throws Exception {
        bindProxyService();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A non-empty platform list is taken as the sign that Home's start-up loading has
        // finished.
        waitFor(() -> !adPlatforms().isEmpty());

        // the downloads are kept under the country's names, and the VIP one has the server's SG node
        String country = Locale.getDefault().getCountry().toLowerCase();
        assertTrue(cacheFile(country, "free").exists());
        assertTrue(new String(Files.readAllBytes(cacheFile(country, "vip").toPath())).contains("sg1"));
        // Rows of type 3 are country groups; US comes first, and the list includes SG, the node
        // found only in the VIP download.
        NodeManager.getInstance().setDefaultNode(true);
        List<String> countries = new ArrayList<>();
        for (NodeBaseBean row : NodeManager.getInstance().nodeList) {
            if (row.type == 3) {
                countries.add(((CountryNodeBean) row).country);
            }
        }
        assertEquals(List.of("US", "DE", "JP", "SG"), countries);

        // the config's adsOrder, admob then vungle
        assertEquals(List.of("AdmobAds", "VungleAds"), adPlatforms());
    }

    // cache of the country, then the global cache, then the asset
    @Test
    public void localDataOrder() throws Exception {
        // Uses AppDefine.LOCALE_COUNTRY rather than Locale, so the planted files match the names
        // the local read looks for.
        String country = AppDefine.LOCALE_COUNTRY.toLowerCase();
        // No cache file exists yet, so pk 1 comes from the asset.
        assertEquals(1, ModelManager.requestLocalDataWithType(app(), "free").nodes.get(0).pk);

        Files.writeString(cacheFile("global", "free").toPath(), "{\"nodes\": [{\"pk\": 201}]}");
        assertEquals(201, ModelManager.requestLocalDataWithType(app(), "free").nodes.get(0).pk);

        // The country file does not parse, so the read falls through to the global cache's 201.
        Files.writeString(cacheFile(country, "free").toPath(), "not json");
        assertEquals(201, ModelManager.requestLocalDataWithType(app(), "free").nodes.get(0).pk);

        Files.writeString(cacheFile(country, "free").toPath(), "{\"nodes\": [{\"pk\": 101}]}");
        assertEquals(101, ModelManager.requestLocalDataWithType(app(), "free").nodes.get(0).pk);
        // The VIP type uses its own file names, so the free caches planted above leave it on the
        // asset's pk 1.
        assertEquals(1, ModelManager.requestLocalDataWithType(app(), "vip").nodes.get(0).pk);
    }
}
