package androidx.databinding;

/**
 * The component interface the Android build generates for the app; the app declares no binding
 * adapters that need an instance, so it has no members.
 */
public interface DataBindingComponent {
}
