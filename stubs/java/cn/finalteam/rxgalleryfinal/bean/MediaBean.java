package cn.finalteam.rxgalleryfinal.bean;

/** Stand-in for the RxGalleryFinal gallery picker (not served by any registry): a picked file. */
public class MediaBean {
    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
