/*
 * Loads images through Fresco in two ways. load() fetches a decoded Bitmap and hands a copy of it
 * to an ImageCallback, and showImage() binds a URL to a SimpleDraweeView and resizes the view once
 * the image arrives. In load(), the pipeline's results arrive on the UI thread. The bitmap is
 * copied there and sent to a single background thread, which posts the onSuccess call back to the
 * main looper. FrescoHelper.initialize must already have run.
 */
package io.virtualapp.update;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageLoader {

    /**
     * Created lazily on first getInstance; one ImageLoader is then reused.
     */
    private static ImageLoader instance;

    /**
     * One worker thread, so deliveries are handed to the main looper in the order their bitmaps
     * arrived.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    private void loadBitmap(Uri uri, final ImageCallback<Bitmap> callback) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        // With UiThreadImmediateExecutorService, the subscriber methods below run on the UI
        // thread.
        ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(request, null).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                if (callback == null) {
                    return;
                }
                // A null or recycled bitmap produces neither onSuccess nor onFailure, so the
                // callback gets no result at all for that load.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // The pipeline releases the bitmap once this method returns, so it is copied here,
                // before the copy is handed to the callback from the other thread. The copy keeps
                // the source's config and mutability, and it is what the callback receives. If the
                // copy is null, nothing is delivered.
                final Bitmap bmp = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                // The returned Future is discarded. The worker's only job is to check the copy and
                // post it to the main thread.
                submit(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        if (bmp != null && !bmp.isRecycled()) {
                            deliver(bmp, uri, callback);
                        }
                        return bmp;
                    }
                });
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                if (callback == null) {
                    return;
                }
                callback.onStart(uri);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (callback == null) {
                    return;
                }
                // The failure cause is null when dataSource is null, so onFailure may receive a
                // null Throwable.
                Throwable t = dataSource != null ? dataSource.getFailureCause() : null;
                callback.onFailure(uri, t);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }


    public static void showImage(final SimpleDraweeView imageView, String imageUrl, final int width, final ImageLoadCallback loadCallback) {
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null) {
                    return;
                }
                // Scale the view height so the image keeps its aspect ratio at the given width.
                int imageHeight = imageInfo.getHeight();
                int imageWidth = imageInfo.getWidth();
                // Worked example: with width 600 and a 800x400 image, 600*400 = 240000, and 240000
                // / 800 = 300, so the view becomes 600x300. The product is computed in int
                // arithmetic before the float conversion.
                int height = (int) ((float) (width * imageHeight) / imageWidth);
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
                if (loadCallback != null) {
                    loadCallback.onLoadSuccess();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.d("hhh---", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
                if (loadCallback != null) {
                    loadCallback.onLoadFailure();
                }
            }
        };

        // Animated images start playing automatically, and the listener above runs when the final
        // image is set or the load fails.
        imageView.setController(Fresco.newDraweeControllerBuilder().setControllerListener(listener)
                .setUri(Uri.parse(imageUrl))
                .setAutoPlayAnimations(true)
                .build());
    }

    private static void dispatch(ImageCallback callback, Uri uri, Object obj) {
        callback.onSuccess(uri, obj);
    }

    /**
     * A new Handler is created on the main looper for each delivery, so onSuccess always runs on
     * the main thread.
     */
    private <T> void deliver(final T result, final Uri uri, final ImageCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> dispatch(callback, uri, result));
    }

    public final void load(String url, ImageCallback<Bitmap> callback) {
        // A null or empty url returns without any callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            loadBitmap(uri, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(Uri.parse(url), e);
        }
    }


    public interface ImageLoadCallback {
        void onLoadSuccess();

        void onLoadFailure();
    }


}
