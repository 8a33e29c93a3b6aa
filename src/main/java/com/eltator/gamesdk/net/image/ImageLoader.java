package com.eltator.gamesdk.net.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image (url or file path) into a view through Glide, which keeps its own threads and
 * cache.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static volatile ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * The thread count and queue order are left to Glide.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        // Double-checked locking; volatile ensures other threads see the instance only after it is
        // fully built.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadImage(String path, ImageView imageView, boolean isFromNet) {
        // Glide ties the load to the lifecycle of the view's context.
        Glide.with(imageView.getContext()).load(path).into(imageView);
    }
}
