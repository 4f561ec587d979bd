package androidx.databinding;

/**
 * The app's root mapper, as the data-binding compiler generates it: the app's layouts are mapped
 * by app.core.LayoutBinderMapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.core.LayoutBinderMapper());
    }
}
