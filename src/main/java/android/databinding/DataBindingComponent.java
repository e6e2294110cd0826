package android.databinding;

// The app declares no binding adapters that need an instance.
public interface DataBindingComponent {
}
