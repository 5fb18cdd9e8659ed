package cn.finalteam.rxgalleryfinal.imageloader;

/** Stand-in for the RxGalleryFinal gallery picker (not served by any registry): loader choice. */
public enum ImageLoaderType {
    /**
     * Only GLIDE here; the library's enum also names other loaders.
     */
    GLIDE
}
