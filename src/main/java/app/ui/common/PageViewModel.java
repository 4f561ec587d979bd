package app.ui.common;

import android.view.View;

import androidx.databinding.ObservableField;

import app.result.ResultReceiver;
import app.ui.binding.TapListener;
import app.viewmodel.IViewModel;

/**
 * The home page's model: content is the URL the web view shows; loading shows the waiting view
 * and hides the page; enabled and loading decide whether the bottom bar shows.
 */
public class PageViewModel extends EditorModel implements IViewModel, ResultReceiver, TapListener {
    public final ObservableField<Boolean> enabled = new ObservableField<>(true);
    public final ObservableField<Boolean> loading = new ObservableField<>(true);
    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableField<Boolean> toggle = new ObservableField<>(false);
    public final ObservableField<String> hint = new ObservableField<>();
    public final ObservableField<Boolean> visible = new ObservableField<>(true);
    public final ObservableField<String> subTitle = new ObservableField<>();
    public final ObservableField<String> body = new ObservableField<>();
    public final ObservableField<Boolean> loadComplete = new ObservableField<>(false);

    public PageViewModel(String url) {
        content.set(url);
    }

    /**
     * A result the page waits for (sign-in): the page is loaded again so that it reads the new
     * state.
     */
    @Override
    public void handleResult(boolean success, int code, String key, Object data) {
        String url = content.get();
        loading.set(true);
        content.set(null);
        content.set(url);
    }

    @Override
    public boolean onTap(View view, int count, int viewId, long firstTapTime, long tapTime, Object extra) {
        return false;
    }
}
