package androidx.databinding;

/**
 * The app's binding-adapter component, which the data binding Gradle plugin generates; this app
 * declares no binding adapters that need instances, so it has no members.
 */
public interface DataBindingComponent {
}
