package cn.finalteam.rxgalleryfinal.rxbus;

/**
 * Stand-in for the RxGalleryFinal gallery picker (not served by any registry): receives the
 * picker's result in onEvent; an exception thrown there is rethrown unchecked.
 */
public abstract class RxBusResultSubscriber<T> {
    protected abstract void onEvent(T t) throws Exception;

    public final void onNext(T t) {
        try {
            onEvent(t);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
