/*
 * Adds com.norrilio.lite's generated mapper when constructed, so layout lookups can be delegated
 * to it.
 */
package android.databinding;

// The mapper DataBindingUtil loads: the app's own (which adds the library's adapters).
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.norrilio.lite.DataBinderMapperImpl());
    }
}
