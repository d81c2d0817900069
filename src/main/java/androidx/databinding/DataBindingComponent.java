package androidx.databinding;

/**
 * The app's binding component, which the data-binding generator writes: the app declares no
 * binding adapters that need instances, so it has no members.
 */
public interface DataBindingComponent {
}
