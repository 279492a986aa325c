/*
 * Keeps the gift list, parsed by Gson from the gift_config.json asset, in a static field and loads
 * it on first use.
 */
package happy.util;

import android.content.Context;

import com.google.gson.Gson;

import happy.entity.GiftItems;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class GiftConfigManager {

    private static GiftItems giftItems;

    public static void loadGiftConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("gift_config.json"), StandardCharsets.UTF_8)) {
            giftItems = new Gson().fromJson(reader, GiftItems.class);
        } catch (IOException e) {
            // After a read failure, giftItems keeps its old value. getGiftItems may then return
            // null and tries the load again on the next call.
            Logger.error("GiftConfigManager", e.getMessage());
        }
    }

    public static GiftItems getGiftItems(Context context) {
        if (giftItems == null) {
            loadGiftConfig(context);
        }
        return giftItems;
    }
}
