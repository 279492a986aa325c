/*
 * Wraps Fresco image loading. One overload asks the pipeline to downsample the image to about
 * width by height before showing it; the other sets the URI with no size hint.
 */
package happy.util;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

// 图片加载
public class ImageLoader {

    public static void load(SimpleDraweeView view, String url, int width, int height) {
        view.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height)).build());
    }

    public static void load(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }
}
