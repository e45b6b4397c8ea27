package androidx.databinding;

/**
 * The binding component that the data-binding compiler writes for each app: this app's bindings are
 * kept by hand and use no binding adapters of their own, so it has no members.
 */
public interface DataBindingComponent {
}
