package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name. It registers the app's mapper, which brings its
 * own dependencies along.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.talsalio.storiesedit.DataBinderMapperImpl());
  }
}
