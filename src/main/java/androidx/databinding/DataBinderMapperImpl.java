package androidx.databinding;

/**
 * The app's merged binder mapper, the class DataBindingUtil loads by this name (the data-binding
 * generator writes it): it hands on to the app module's mapper and the mappers that one lists.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.oplus.lordenor.DataBinderMapperImpl());
    }
}
