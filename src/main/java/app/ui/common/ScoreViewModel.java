package app.ui.common;

import androidx.databinding.ObservableField;

import com.android.bean.GooglePackageBean;

/**
 * The Google services screen: the shared package set, its name and title, and whether the
 * services are installed already (flag).
 */
public class ScoreViewModel extends BaseViewHelper {
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<Boolean> flag = new ObservableField<>(false);
    public final ObservableField<GooglePackageBean> pkg = new ObservableField<>();
    public final ObservableField<String> title = new ObservableField<>();
}
