/*
 * A null or empty url gives "", and any other link goes through UrlConfig.toFullUrl.
 */
package happy.util;

public class ImageUrlUtil {
    public static String getImageUrl(String url) {
        return CollectionUtil.isTextEmpty(url) ? "" : UrlConfig.toFullUrl(url);
    }
}
