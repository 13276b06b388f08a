package androidx.databinding;

/**
 * The app's binding component. Every binding adapter of this app is static, so it declares no
 * getters; it exists because ViewDataBinding and DataBindingUtil name this type.
 */
public interface DataBindingComponent {
}
