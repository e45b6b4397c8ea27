package androidx.databinding;

/**
 * Loaded by name by DataBindingUtil: hands the lookups to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dorvinia.stabilizer.DataBinderMapperImpl());
    }
}
