package com.facebook.fresco.a;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

// 图片加载
public class a_2 {

    public static void a(SimpleDraweeView view, String url, int width, int height) {
        view.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(width, height)).build());
    }

    public static void b(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }
}
