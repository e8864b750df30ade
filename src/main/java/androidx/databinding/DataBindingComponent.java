package androidx.databinding;

/**
 * What the data-binding compiler generates per app: the interface listing the instance binding
 * adapters. The app's binding adapters are static, so it declares nothing.
 */
public interface DataBindingComponent {
}
