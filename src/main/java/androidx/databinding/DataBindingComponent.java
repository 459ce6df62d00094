package androidx.databinding;

/**
 * The binding component type the data binding runtime names. Every binding adapter of the app is
 * static, so the component has no members.
 */
public interface DataBindingComponent {
}
