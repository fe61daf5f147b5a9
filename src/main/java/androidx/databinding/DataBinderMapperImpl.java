package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name, which the data binding Gradle plugin
 * generates: it merges the app module's mapper and, through it, the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Package-private, so only code in androidx.databinding can create it.
     */
    DataBinderMapperImpl() {
        addMapper(new com.renvozo.dreamavatar.DataBinderMapperImpl());
    }
}
