package app.network;

public class ApiSubscriber extends BaseInterceptor.BaseSubscriber {
    public final BaseInterceptor dispatcher;
    public final CancelableCall cancellation;
    public final c.a.f_2 observer;

    public ApiSubscriber(BaseInterceptor dispatcher, ResultCallback[] callbacks, CancelableCall cancellation, c.a.f_2 observer) {
        super(callbacks, null);
        this.dispatcher = dispatcher;
        this.cancellation = cancellation;
        this.observer = observer;
    }

    @Override
    public void onSubscribe(c.a.b.b_2 d) {
        cancellation.disposable = d;
    }

    @Override
    public void onNext(Object t) {
        dispatch(null, t, callbacks, null);
        dispatcher.emit(observer, t);
    }

    @Override
    public void onComplete() {
        cancellation.disposable = null;
    }
}
