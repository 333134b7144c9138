package androidx.databinding;

/**
 * The app's merged mapper, as the Android build generates it: DataBindingUtil creates it and it
 * takes in the app module's mapper with all the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Adding the app module's mapper also brings in the mappers it depends on.
    addMapper(new com.velnovio.dev.DataBinderMapperImpl());
  }
}
