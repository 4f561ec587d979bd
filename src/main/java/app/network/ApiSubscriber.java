/*
 * Observes the RxJava stream of one API call. Each emitted item goes first to the result callbacks
 * and then is re-emitted through the dispatcher. The subscription's Disposable is shared through a
 * CancelableCall, so the call can be cancelled from outside.
 */
package app.network;

public class ApiSubscriber extends BaseInterceptor.BaseSubscriber {
    public final BaseInterceptor dispatcher;
    public final CancelableCall cancellation;
    public final io.reactivex.Observable observer;

    public ApiSubscriber(BaseInterceptor dispatcher, ResultCallback[] callbacks, CancelableCall cancellation, io.reactivex.Observable observer) {
        super(callbacks, null);
        this.dispatcher = dispatcher;
        this.cancellation = cancellation;
        this.observer = observer;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        // Stored so that CancelableCall can dispose this subscription on cancel.
        cancellation.disposable = d;
    }

    @Override
    public void onNext(Object t) {
        dispatch(null, t, callbacks, null);
        dispatcher.emit(observer, t);
    }

    @Override
    public void onComplete() {
        // Cleared once finished, so a later cancel finds nothing to dispose.
        cancellation.disposable = null;
    }
}
