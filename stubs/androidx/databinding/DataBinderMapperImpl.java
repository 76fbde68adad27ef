// Stand-in for the bootstrap androidx.databinding.DataBinderMapperImpl that data binding generates for an app, which
// no registry serves: hands each layout on to the app's mapper, io.moreless.tide2.DataBinderMapperImpl (loaded by
// name, the runtime's way for module mappers), and through it to the mappers it depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("io.moreless.tide2");
    }
}
