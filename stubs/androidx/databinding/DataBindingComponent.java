// Stand-in for androidx.databinding.DataBindingComponent, which data binding generates per app and no registry serves:
// the holder of instance binding adapters. The app's bindings call none, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
