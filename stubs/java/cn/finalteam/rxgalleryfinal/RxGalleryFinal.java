package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

/**
 * Stand-in for the RxGalleryFinal gallery picker (not served by any registry): there is no picker
 * screen; openGallery() picks the newest picture in MediaStore.Images and delivers its file, on the
 * main thread, to the subscriber as an ImageRadioResultEvent. With no picture (or no right to read
 * them) nothing is delivered, as when the user leaves the picker. Only single image picks are
 * offered; crop and the loader choice change nothing.
 */
public class RxGalleryFinal {
    private final Context context;
    private RxBusResultSubscriber<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal crop() {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        String path = null;
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (c != null && c.moveToFirst())
                path = c.getString(0);
        } catch (SecurityException e) {
            path = null;
        }
        if (path == null || subscriber == null)
            return;
        final ImageRadioResultEvent event = new ImageRadioResultEvent(new MediaBean(path));
        final RxBusResultSubscriber<ImageRadioResultEvent> s = subscriber;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                s.onNext(event);
            }
        });
    }
}
